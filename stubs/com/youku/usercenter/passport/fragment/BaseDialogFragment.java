// Stand-in for the Passport sign-in SDK: the base of its dialogs.
package com.youku.usercenter.passport.fragment;

import android.support.v4.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {
}
