/*
 * Replaces Activity.showDialog under Robolectric. When a dialog with the given id already exists,
 * the activity's protected onPrepareDialog is called through reflection, and then the normal show
 * runs.
 */
package com.baidu.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's managed dialogs as Android runs them: onPrepareDialog before every showDialog, not only
 * the first (Robolectric's own shadow prepares a dialog once).
 */
@Implements(Activity.class)
public class ManagedDialogShadow extends ShadowActivity {

    @RealObject
    private Activity activity;

    @Implementation
    @Override
    protected boolean showDialog(int id, Bundle args) {
        // A null dialog means this id has not been shown yet, and super.showDialog then creates
        // it. So only repeat shows get the extra prepare call.
        Dialog shown = getDialogById(id);
        if (shown != null) {
            ReflectionHelpers.callInstanceMethod(activity, "onPrepareDialog", ClassParameter.from(int.class, id),
                    ClassParameter.from(Dialog.class, shown), ClassParameter.from(Bundle.class, args));
        }
        return super.showDialog(id, args);
    }
}
