/*
 * Lets the student edit their nickname, sex, birth date and avatar, and saves them all with one
 * PUT to the users endpoint. onCreate loads the current profile into the bound views. After that,
 * the sex, birth and avatar dialogs change the sex field, the editBirth text and the crop file. An
 * avatar comes from the album picker (request 106) or the camera (107), then goes through the
 * system crop activity (108); a successful crop sets avatarPicked. On done, a picked avatar is
 * first uploaded to OSS and its object path stored in avatarUrl before saveUserInfo runs;
 * otherwise saveUserInfo runs at once.
 */
package com.zalnerio.student.mine;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.AppCompatEditText;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.bumptech.glide.Glide;
import com.zalnerio.matisse.Matisse;
import com.zalnerio.matisse.MimeType;
import com.zalnerio.student.BaseActivity;
import com.zalnerio.student.R;
import com.zalnerio.student.aliyun.OssManager;
import com.zalnerio.student.menu.bean.StudentBean;
import com.zalnerio.student.menu.event.RefreshEvent;
import com.zalnerio.student.network.ResponseCallback;
import com.zalnerio.student.uikit.KplAvatarImageView;
import com.zalnerio.student.uikit.dialog.KplEditInfoDialog;
import com.zalnerio.student.uikit.dialog.ProgressDialogHelper;
import com.zalnerio.student.util.ImageLoader;
import com.zalnerio.student.util.e.CacheUtils;
import com.zalnerio.student.util.e.FileType;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class EditInfoActivity
        extends BaseActivity {
    @BindView(R.id.tv_edit_name)
    AppCompatEditText editName;
    @BindView(R.id.tv_edit_real_name)
    TextView mName;
    @BindView(R.id.iv_edit_avatar)
    KplAvatarImageView mineAvatar;
    @BindView(R.id.tv_edit_birth)
    TextView editBirth;
    @BindView(R.id.tv_edit_sex)
    TextView editSex;
    /**
     * Last date shown or picked. month is zero-based as Calendar and DatePicker give it, and is
     * shifted by one only when formatted.
     */
    private int year;
    private int month;
    private int dayOfMonth;
    /**
     * Sent as "avatar" on save. It holds the profile's stored value after loading and the uploaded
     * object path after an upload. It stays empty if the profile has no avatar and nothing is
     * uploaded.
     */
    private String avatarUrl = "";
    /**
     * Set once a chosen or taken picture has been cropped. It decides whether done uploads the
     * cropped file before saving.
     */
    private boolean avatarPicked = false;
    /**
     * Sex code sent on save. sexClick shows 1 as boy and any other code as girl. It starts at 1
     * and is overwritten by the loaded profile.
     */
    private int sex = 1;
    /**
     * Formats the picked date as year-month-day with two-digit month and day. For example, 5 March
     * 2001 arrives with inputMonth 2 and becomes "2001-03-05". The editBirth text is what
     * saveUserInfo sends.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int inputYear, int inputMonth, int inputDay) {
            year = inputYear;
            month = inputMonth;
            dayOfMonth = inputDay;
            String monthStr = month + 1 < 10 ? "0" + (month + 1) : (month + 1) + "";
            String dayStr = dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth + "";
            StringBuffer stringBuffer = new StringBuffer().append(year).append("-").append(monthStr).append("-").append(dayStr);
            editBirth.setText(stringBuffer);
        }
    };
    /**
     * Source picture for the next crop: the file the camera is told to write, or the path of the
     * album pick.
     */
    private String photoPath;
    /**
     * One fixed file that every crop overwrites and that editDoneClick uploads.
     */
    private String cropOutputPath = ImageLoader.getCropImagePath();

    /**
     * With CLEAR_TOP, an instance already in the task is reused and the activities above it are
     * closed.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, EditInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_info);
        ButterKnife.bind(this);
        loadUserInfo();
    }

    /**
     * The same dialog class as the sex chooser, opened in mode 2. Its reported code 1 opens the
     * album; any other code opens the camera.
     */
    @OnClick(R.id.iv_edit_avatar)
    public void avatarClick() {
        KplEditInfoDialog dialog = new KplEditInfoDialog(this, R.style.KlassCommentDialog,2);
        dialog.show();
        dialog.setListener(new KplEditInfoDialog.OnSexChosenListener() {
            @Override
            public void onClick(int sex) {
                if (sex == 1) {
                    openAlbum();
                } else {
                    openCamera();
                }
            }
        });
    }

    /**
     * The upload starts on a new thread so the UI thread is not blocked. The save then runs from
     * the upload's success callback. The progress dialog is dismissed once uploadAvatar returns.
     */
    @OnClick(R.id.tv_edit_done)
    public void editDoneClick() {
        if (avatarPicked) {
            ProgressDialogHelper.show(EditInfoActivity.this,getResources().getString(R.string.network_loading));
            new Thread((new Runnable() {
                @Override
                public void run() {
                    uploadAvatar(cropOutputPath);
                    ProgressDialogHelper.dismiss();
                }
            })).start();
        } else {
            saveUserInfo();
        }

    }

    @OnClick(R.id.rl_edit_sex)
    public void sexClick() {
        // Mode 1 of the dialog reports the chosen sex code. The code is stored for saving and
        // shown as text.
        KplEditInfoDialog dialog = new KplEditInfoDialog(this, R.style.KlassCommentDialog,1);
        dialog.show();
        dialog.setListener(new KplEditInfoDialog.OnSexChosenListener() {
            @Override
            public void onClick(int sex) {
                EditInfoActivity.this.sex = sex;
                if (sex == 1) {
                    editSex.setText(R.string.edit_sex_boy);
                } else {
                    editSex.setText(R.string.edit_sex_girl);
                }
            }
        });
    }

    /**
     * The picker always opens at today's date, not at the shown birth date. The year/month/day
     * fields are reset to today even if the user cancels, but editBirth changes only when a date
     * is set.
     */
    @OnClick(R.id.rl_edit_birth)
    public void birthClick() {
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(calendar.YEAR);
        month = calendar.get(calendar.MONTH);
        dayOfMonth = calendar.get(calendar.DAY_OF_MONTH);
        new DatePickerDialog(this, AlertDialog.THEME_HOLO_LIGHT, dateSetListener, year, month, dayOfMonth).show();
    }

    public void openAlbum() {

        // Single image, no in-picker capture; the result arrives as request 106.
        Matisse.from(EditInfoActivity.this)
                .choose(MimeType.ofImage())
                .maxSelectable(1)
                .countable(true)
                .capture(false)
                .imageEngine(new com.zalnerio.student.util.GlideImageLoader())
                .forResult( 106);
    }

    /**
     * Each shot gets a new file named by the current milliseconds with a .png suffix, under the
     * camera cache directory. The directory is created first if missing.
     */
    public void openCamera() {
        //调用系统相机
        String path = CacheUtils.getPath("klass/local/camera" + File.separator, FileType.TYPE_IMAGE);
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        photoPath = CacheUtils.getPath("klass/local/camera" + File.separator, FileType
                .TYPE_IMAGE)
                + System
                .currentTimeMillis() + ".png";

        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        //用于保存调用相机拍照后所生成的文件
        File phoneFile = new File(photoPath);
        //跳转到调用系统相机
        Uri contentUri = FileProvider.getUriForFile(
                this, "com.zalnerio.student.provider", phoneFile);
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        // The result arrives as request 107.
        startActivityForResult(intentCamera, 107);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 106) {
            if (data != null) {
                List<Uri> uriList = Matisse.obtainResult(data);
                List<String> pathList = Matisse.obtainPathResult(data);
                // Each loop keeps its last entry, and with maxSelectable(1) there is one. The path
                // list runs second, so its path replaces the one looked up from the Uri.
                for (Uri uri : uriList) {
                    photoPath = getPathFromUri(uri);
                }
                for (String path : pathList) {
                    photoPath = path;
                }
                cropImage(Uri.parse("file:///" + photoPath), Uri.parse("file:///" +
                        cropOutputPath));
            }
        } else if (requestCode == 107) {
            // resultCode is not read here. A cancelled shot leaves the target file empty or
            // absent, which isFileValid reports as invalid, so no crop starts.
            if (isFileValid(photoPath)) {
                cropImage(Uri.parse("file:///" + photoPath), Uri.parse("file:///" +
                        cropOutputPath));
            }

        } else if (requestCode == 108 && resultCode == RESULT_OK) {
            // A cancelled crop writes nothing, so the last finished crop (if any) stays in use.
            avatarPicked = true;
            // Shown from the crop file; upload waits until done is tapped.
            showAvatar(Uri.parse("file:///" + cropOutputPath));

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @param uri       剪裁前的uri
     * @param outputUri 保存剪裁后的图片的uri
     */
    public void cropImage(Uri uri, Uri outputUri) {
        // Asks the system crop activity for a square crop; models whose name contains HUAWEI get a
        // different aspect pair. With return-data false, the result is written to outputUri
        // instead of coming back as a bitmap, and 108 reports completion.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        if (Build.MODEL.contains("HUAWEI")) {
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
        } else {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        intent.putExtra("crop", "true");

        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 108);
    }

    /**
     * Returns false only when the file length is zero or less. File.length gives 0 for a missing
     * file, so a missing file counts as invalid. An exception while checking leaves the result
     * true.
     */
    public boolean isFileValid(String filePath) {
        boolean isFileValid = true;
        long length = 0;
        try {
            File file = new File(filePath);
            length = file.length();
            if (length <= 0) {
                isFileValid = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isFileValid;
    }

    /**
     * Reads the MediaStore DATA column of the first row returned for the Uri. managedQuery leaves
     * the cursor's lifecycle to the activity.
     */
    private String getPathFromUri(Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
        int actual_image_column_index = actualimagecursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        actualimagecursor.moveToFirst();
        return actualimagecursor
                .getString(actual_image_column_index);
    }

    public void showAvatar(Uri uri) {
        Glide.with(this).load(uri).into(mineAvatar);
    }

    /**
     * Stores the file in bucket "prd-kpl" under "student/avatar/" plus its file name. For a file
     * named a.jpg, the key is "student/avatar/a.jpg" and avatarUrl becomes
     * "/student/avatar/a.jpg". The leading slash is what loadUserInfo strips when downloading.
     * Only on success does the save follow.
     */
    public void uploadAvatar(String path) {
        final File file = new File(path);
        PutObjectRequest put = new PutObjectRequest("prd-kpl", "student/avatar/" + file.getName(),
                path);
        OssManager.upload(put, new OssManager.UploadCallback() {
            @Override
            public void onUploadSuccess() {
                avatarUrl = "/student/avatar/" + file.getName();
                // The upload calls back on a worker thread; the save toasts and touches views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        saveUserInfo();
                    }
                });
            }

            @Override
            public void onUploadFailure() {
            }
        });

    }

    /**
     * Fetches the profile with a loading dialog and fills the name, sex and birth views. It then
     * shows the avatar, downloaded from OSS, or a default image chosen by sex. Errors and failures
     * leave the views as laid out.
     */
    public void loadUserInfo() {
        String urlStr = "https://api.app.example/api/users";
        httpClient.getWithDialog(urlStr, this, new ResponseCallback<String>() {
            @Override
            public void onError(String errMsg) {

            }

            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onSuccess(String res, long timestamp) {
                try {
                    StudentBean studentBean = gson.fromJson(res, StudentBean.class);
                    mName.setText(studentBean.getName());
                    editName.setText(studentBean.getName());
                    // Puts the cursor at the end of the loaded nickname.
                    editName.setSelection(editName.getText().length());
                    sex = studentBean.getSex();
                    editSex.setText(ImageLoader.getSexText(studentBean.getSex()));
                    editBirth.setText(studentBean.getBirth_on());
                    // 加载头像
                    if (studentBean.getAvatar() != null && studentBean.getAvatar().length() > 1) {
                        String avatarUrl = studentBean.getAvatar();
                        EditInfoActivity.this.avatarUrl = avatarUrl;

                        // 从阿里云下载
                        GetObjectRequest get = new GetObjectRequest("prd-kpl", avatarUrl
                                .substring(1));
                        OssManager.download(get, avatarUrl, new OssManager.DownloadCallback() {
                            @Override
                            public void onDownloadComplete(final File file) {
                                // The download calls back off the UI thread, so Glide is started
                                // on the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Glide.with(EditInfoActivity.this).load(file)
                                                .into(mineAvatar);
                                    }
                                });
                            }

                            @Override
                            public void onDownloadFailed() {

                            }
                        });
                    } else {
                        mineAvatar.setImageResource(ImageLoader.getDefaultAvatarRes(studentBean.sex));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * An empty nickname shows a toast and returns without a request. Otherwise the fields are
     * packed as {"user":{name,sex,birth_on,avatar}}, that JSON string is added as parameter
     * "user", and a PUT is sent. An exception while building the JSON is only printed, and the PUT
     * still goes out.
     */
    public void saveUserInfo() {
        if(editName.getText().toString().length()<1){
            Toast.makeText(this, "请填写昵称", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject userObj = new JSONObject();
            userObj.put("name", editName.getText().toString());
            userObj.put("sex", sex);
            userObj.put("birth_on", editBirth.getText().toString());
            userObj.put("avatar", avatarUrl);
            JSONObject dataObj = new JSONObject();
            dataObj.put("user", userObj);
            String paramStr = dataObj.toString();
            httpClient.addParam("user", paramStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String urlStr = "https://api.app.example/api/users";
        httpClient.put(urlStr, new com.zalnerio.student.network.ResponseCallback<String>() {
            @Override
            public void onError(String errMsg) {
            }

            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onSuccess(String res, long timestamp) {
                try {
                    StudentBean studentBean = gson.fromJson(res, StudentBean.class);
                    mName.setText(studentBean.getName());
                    editName.setText(studentBean.getName());
                    editSex.setText(ImageLoader.getSexText(studentBean.getSex()));
                    editBirth.setText(studentBean.getBirth_on());
                    EventBus.getDefault().post(new RefreshEvent());
                    Toast.makeText(EditInfoActivity.this, "资料修改成功", Toast.LENGTH_SHORT)
                            .show();
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
