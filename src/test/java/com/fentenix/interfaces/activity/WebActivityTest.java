/*
 * Checks under Robolectric that the web page activity loads the URL it is started with into its
 * WebView and shows its title bar text, and that an empty URL makes it finish at once with a
 * network error toast.
 */
package com.fentenix.interfaces.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    /**
     * Puts the URL into the intent extra the activity reads, then runs setup(), so the activity is
     * created, started and resumed before any check looks at it.
     */
    private Activity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra(WebActivity.PARAM_REQUIRED_STRING_URL, url);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /**
     * Looks a view up by its resource name at run time through getIdentifier. The cast to T is
     * unchecked, so a wrong type fails only where the caller casts the result. An unknown name
     * gives id 0.
     */
    private <T> T view(Activity a, String id) {
        return (T) a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    @Test
    public void thePageOpensItsUrlAndAnEmptyOneIsANetworkError() {
        Activity page = open("https://game.example/help.html");
        assertEquals("https://game.example/help.html", shadowOf((WebView) view(page, "about_contents")).getLastLoadedUrl());
        assertEquals("返回游戏", ((TextView) view(page, "tv_left_title_master")).getText().toString());

        // An empty URL is the failing case. The activity must finish during setup instead of
        // loading anything.
        Activity empty = open("");
        assertTrue(empty.isFinishing());
        // ShadowToast keeps the text of the last toast shown, so this reads the message the empty
        // URL produced.
        assertEquals("网络错误！", ShadowToast.getTextOfLatestToast());
    }
}
