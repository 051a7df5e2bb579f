package com.baidu.wallet.core;

import android.support.v4.app.Fragment;

/**
 * Base of the wallet's fragments; plugin screens hand them permission results.
 */
public class BaseFragment extends Fragment {
}
