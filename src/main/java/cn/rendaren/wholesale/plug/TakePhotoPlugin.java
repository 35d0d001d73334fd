/*
 * Chat extension plugin that takes a photo with the system camera and sends it as an image message
 * in the current conversation. onClick checks permissions, records the conversation type and
 * target, and launches the camera through selectPicFromCamera with request code 23.
 * onActivityResult then reads the file kept in cameraFile and sends it through RongIM. Because
 * context is set only in obtainTitle, obtainTitle must run before selectPicFromCamera.
 */
package cn.rendaren.wholesale.plug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import cn.rendaren.wholesale.R;
import cn.rendaren.wholesale.util.SdUtils;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.io.File;
import java.util.List;

public class TakePhotoPlugin implements IPluginModule {

    /**
     * Target file of the pending capture, set before the camera launches and read again when its
     * result arrives.
     */
    private File cameraFile;
    /**
     * Saved at click time so the later result knows which conversation receives the photo.
     */
    Conversation.ConversationType conversationType;
    String targetId;
    /**
     * Used for the toast, the FileProvider lookup and the package queries.
     */
    private Context context;
    /**
     * Output location handed to the camera app as EXTRA_OUTPUT.
     */
    private Uri uri;

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.takephote);
    }

    @Override
    public String obtainTitle(Context context) {
        this.context = context;
        return "拍照";
    }

    @Override
    public void onClick(Fragment fragment, RongExtension rongExtension) {
        String[] permissions = new String[]{
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA"
        };
        // Continues only when requestPermissions returns true; on false this click launches
        // nothing.
        if (PermissionCheckUtil.requestPermissions(fragment, permissions)) {

            conversationType = rongExtension.getConversationType();
            targetId = rongExtension.getTargetId();


            selectPicFromCamera(rongExtension);
        }

    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {
        // Cancelled captures and other request codes are ignored, so only a successful result for
        // code 23 sends a message.
        if (i1 == Activity.RESULT_OK) {
            if (i == 23) {
                // Uses a file URI built from cameraFile for both image arguments, not the content
                // URI given to the camera.
                ImageMessage imageMessage = ImageMessage.obtain(Uri.parse("file://"+cameraFile.getAbsolutePath()), Uri.parse("file://"+cameraFile.getAbsolutePath()), false);

                // The send outcome is only logged, so the user gets no feedback on failure.
                RongIM.getInstance().sendImageMessage(conversationType, targetId, imageMessage, null, null, new RongIMClient.SendImageMessageCallback() {
                    @Override
                    public void onAttached(Message message) {

                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        Log.i("发送图片失败",errorCode.toString());

                    }

                    @Override
                    public void onSuccess(Message message) {
                        Log.i("发送图片成功",message.toString());
                    }

                    @Override
                    public void onProgress(Message message, int i) {

                    }
                });

            }


        }

    }
    protected void selectPicFromCamera(RongExtension rongExtension) {

        // Without external storage there is nowhere to write the photo, so it returns before any
        // file or intent is made.
        if (!SdUtils.isSdcardExist()) {
            Toast.makeText(context, "sd卡不存在，无法拍照", Toast.LENGTH_SHORT).show();
            return;
        }
        File dir = new File((SdUtils.getSDPath() + "/rendaren"));
        // A millisecond timestamp names each capture, so successive photos do not overwrite one
        // another.
        cameraFile = new File(dir, System.currentTimeMillis() + ".jpg");

        // This creates the rendaren folder on first use so the camera has somewhere to write.
        cameraFile.getParentFile().mkdirs();
        // 指定调用相机拍照后照片的储存路径
        Intent takePictureIntent = new Intent();
        takePictureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        // API 23 and below take a plain file URI, while newer versions need a content URI from
        // FileProvider.
        if (Build.VERSION.SDK_INT <= 23) {
            uri = Uri.fromFile(cameraFile);
        } else {
            uri = FileProvider.getUriForFile(context, SdUtils.getFileProviderName(context), cameraFile);
            //7.0以上要通过FileProvider将File转化为Uri
            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
            // Grants read and write on the content URI to every activity that can handle the
            // capture intent, so whichever camera app runs can write the file.
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            //然后授权外部访问
        }
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Request code 23 routes the result back to this plugin's onActivityResult.
        rongExtension.startActivityForPluginResult(takePictureIntent, 23, this);
    }
}
