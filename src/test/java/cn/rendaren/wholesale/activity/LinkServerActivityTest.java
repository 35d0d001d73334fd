/*
 * Drives the customer-service row of the personal centre with Robolectric. A click on that row
 * starts LinkServerActivity, which finishes straight away after starting a ConversationActivity.
 * openService chains personRow, the recorded intents and AppTest's start so that each chat test
 * begins inside a live conversation. find walks a view tree depth first to pick widgets by type
 * and label. The tests cover three cases: a sent message and its row in the messages tab, the dial
 * dialog that another account gets instead, and a photo plugin that asks for permissions before it
 * opens the camera.
 */
package cn.rendaren.wholesale.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;

import cn.rendaren.wholesale.AppTest;
import cn.rendaren.wholesale.MainActivity;
import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.util.SdUtils;
import io.rong.imkit.ConversationActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 联系客服 from the personal centre, and the IM conversation it opens. */
public class LinkServerActivityTest extends AppTest {

    @Test
    public void registeredBrokerChatsWithServiceAndTheChatIsListedUnderMessages() throws Exception {
        // This account is taken into the chat, while the account in the dial test gets a dialog
        // from the same row, so what the row does depends on who is logged in.
        MainActivity main = login("13800000002", "123456");
        ConversationActivity chat = openService(main);
        assertNotNull(find(content(chat), TextView.class, "联系客服"));
        ((EditText) find(content(chat), EditText.class, null)).setText("你好,请问怎么上架车辆?");
        find(content(chat), Button.class, "发送").performClick();
        ListView messages = find(content(chat), ListView.class, null);
        // A count of exactly 1 means the conversation starts empty and the send added one entry.
        assertEquals(1, messages.getAdapter().getCount());
        assertEquals("你好,请问怎么上架车辆?", ((TextView) messages.getAdapter().getView(0, null, messages)).getText().toString());

        // This instant is taken before the tab switch, so the shown time must not be after it and
        // must lie within 60000 ms of it. For example, before = 1 000 000 and a parsed 995 000
        // differ by 5000, which passes. The shown text has whole seconds, so it never rounds up
        // past before.
        long before = System.currentTimeMillis();
        click(main, R.id.rb_news);
        ListView list = main.findViewById(R.id.lv_message_conversation);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("联系客服", ((TextView) row.findViewById(R.id.tv_item_conversion_name)).getText().toString());
        assertEquals("你好,请问怎么上架车辆?", ((TextView) row.findViewById(R.id.tv_item_conversion_news)).getText().toString());
        String shown = ((TextView) row.findViewById(R.id.tv_item_conversion_time)).getText().toString();
        long time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(shown).getTime();
        assertTrue(time <= before && before - time < 60000);
        // the row opens the same conversation again
        list.performItemClick(row, 0, 0);
        // The row's intent carries the same target id that the chat was opened with, so both
        // routes reach one conversation.
        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals("kefu", again.getStringExtra(ConversationActivity.EXTRA_TARGET_ID));
    }

    @Test
    public void signedBrokersServiceRowOffersToDialTheHotline() {
        MainActivity main = login("13800000001", "123456");
        personRow(main, "联系客服");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's views come from the dialog library's R, not the app's.
        assertEquals("021-55550100 转 1000", ((TextView) dialog.findViewById(cn.caltania.dialog.library.R.id.tv_dialog_message)).getText().toString());
        dialog.findViewById(cn.caltania.dialog.library.R.id.bt_dialog_confirm).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        // ACTION_DIAL only prefills the dialer, and the tel: data holds the number without the
        // extension part that the message shows.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:021-55550100", dial.getDataString());
    }

    @Test
    public void takePhotoPluginAsksForTheCameraThenSendsThePicture() throws Exception {
        // External storage must read as mounted for the app to place the capture file there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = login("13800000002", "123456");
        ConversationActivity chat = openService(main);
        Button takePhoto = find(content(chat), Button.class, "拍照");
        takePhoto.performClick();
        // no camera yet: the permissions are asked for first
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(chat).getNextStartedActivity().getAction());
        // The order is part of the check: storage first, then camera.
        String[] asked = shadowOf(chat).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        assertEquals(Manifest.permission.CAMERA, asked[1]);

        // Both permissions are granted on the application shadow, so the second click passes the
        // check and launches the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        takePhoto.performClick();
        Intent camera = shadowOf(chat).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera writes its picture to the file behind the given uri
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("cn.rendaren.wholesale.provider", output.getAuthority());
        // The test stands in for the camera. It writes a 40×30 JPEG into the app's folder under
        // SdUtils.getSDPath(), named by the uri's last segment, which is where the app reads it
        // back from.
        try (OutputStream out = new FileOutputStream(new File(SdUtils.getSDPath() + "/rendaren", output.getLastPathSegment()))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data intent, so the app must take the picture from the uri it
        // handed out.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);

        ListView messages = find(content(chat), ListView.class, null);
        assertEquals(1, messages.getAdapter().getCount());
        ImageView image = (ImageView) messages.getAdapter().getView(0, null, messages);
        // A width of 40 ties the shown image to the bitmap written above.
        assertEquals(40, image.getDrawable().getIntrinsicWidth());
    }

    /** Personal centre, 联系客服 → LinkServerActivity → the conversation it opens. */
    private static ConversationActivity openService(MainActivity main) {
        personRow(main, "联系客服");
        // The row must start LinkServerActivity and nothing else.
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(LinkServerActivity.class.getName(), link.getComponent().getClassName());
        LinkServerActivity server = start(LinkServerActivity.class, link);
        // LinkServerActivity only forwards: it has finished by the time start returns, and its own
        // started intent opens the chat.
        assertTrue(server.isFinishing());
        return start(ConversationActivity.class, shadowOf(server).getNextStartedActivity());
    }

    private static void personRow(MainActivity main, String title) {
        click(main, R.id.rb_person);
        ListView lv = main.findViewById(R.id.lv_my_center);
        // The centre's adapter is set asynchronously, so the loop waits for it before reading
        // rows.
        waitFor(() -> lv.getAdapter() != null);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Rows are matched by getItem equalling the title, so the adapter's items must be the
            // title strings.
            if (title.equals(lv.getAdapter().getItem(i))) {
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
                return;
            }
        }
        // Reaching this line fails the test with the missing title.
        throw new AssertionError("no row " + title);
    }

    private static View content(Activity a) {
        // android.R.id.content is the parent of whatever the activity set as its content view.
        return a.findViewById(android.R.id.content);
    }

    /** The first view of this type (and text, if given) under root. */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        // A label is compared only after casting to TextView, so pass text only with TextView
        // types such as Button or EditText.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        // The walk does not enter a ListView, so list rows are never matched here and are read
        // through the adapter instead.
        if (root instanceof ViewGroup && !(root instanceof ListView)) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
