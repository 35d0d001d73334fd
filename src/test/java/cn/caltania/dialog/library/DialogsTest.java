/*
 * Robolectric tests of the dialog library. WaitDialog must show its title in the library's
 * tv_dialog_title and close through its static dismissDialog. ConfirmDialog's cancel and confirm
 * buttons must each reach their own listener method and close the dialog.
 */
package cn.caltania.dialog.library;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Test
    public void waitDialogShowsItsTitleThroughTheLibraryIds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WaitDialog.showDialog(activity, "提交中...");
        // dismissDialog takes no dialog argument, so the shown dialog is captured here to check it
        // afterwards.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("提交中...", ((TextView) shown.findViewById(R.id.tv_dialog_title)).getText().toString());
        WaitDialog.dismissDialog();
        assertFalse(shown.isShowing());
    }

    @Test
    public void confirmDialogButtonsReachTheirListenerMethods() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<String>();
        ConfirmDialog.OnConfirmListener listener = new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                calls.add("confirm");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        };
        ConfirmDialog.showDialog(activity, "确定", "亲,您真的要退出吗？", "取消", listener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("亲,您真的要退出吗？", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        // Cancel must close the dialog as well as call onCancel.
        dialog.findViewById(R.id.bt_dialog_cancel).performClick();
        assertFalse(dialog.isShowing());

        // A second dialog is shown to test the confirm button, since the first one is closed.
        ConfirmDialog.showDialog(activity, "确定", "亲,您真的要退出吗？", "取消", listener);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_confirm).performClick();
        // The recorded list proves that each button called only its own method, once.
        assertEquals("[cancel, confirm]", calls.toString());
    }
}
