/*
 * Collects images for a class score, from the gallery picker or the camera, and shows them in a
 * grid with a name field and its character counter. Tapping the title's right button compresses
 * the listed images into a per-class directory and uploads each result to OSS through OssManager.
 * It records each object path as it succeeds. When the number of recorded paths equals the number
 * of listed images, it posts the class id, the joined paths and the name to the scores endpoint.
 * On success it posts a ScoreSavedEvent, shows a toast and closes. The compressing flag blocks a
 * second submit until an upload or the request fails. The adapter's image list is the count that
 * the upload callbacks compare against.
 */
package com.zalnerio.student.klass.preparing;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.zalnerio.matisse.Matisse;
import com.zalnerio.matisse.MimeType;
import com.zalnerio.student.BaseActivity;
import com.zalnerio.student.R;
import com.zalnerio.student.aliyun.OssManager;
import com.zalnerio.student.chatroom.permission.PermissionChecker;
import com.zalnerio.student.klass.adapter.ScoreImageAdapter;
import com.zalnerio.student.klass.model.ScoreSavedEvent;
import com.zalnerio.student.network.ResponseCallback;
import com.zalnerio.student.uikit.KplCommonTitleView;
import com.zalnerio.student.uikit.dialog.ProgressDialogHelper;
import com.zalnerio.student.util.GlideImageLoader;
import com.zalnerio.student.util.compress.CompressFilter;
import com.zalnerio.student.util.compress.CompressListener;
import com.zalnerio.student.util.compress.ImageCompressor;
import com.zalnerio.student.util.d.Logger;
import com.zalnerio.student.util.e.CacheUtils;
import com.zalnerio.student.util.e.FileType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class LocalScoreActivity extends BaseActivity {
  @BindView(R.id.local_score_title)
  KplCommonTitleView mLocalScoreTitle;
  @BindView(R.id.local_score_grid)
  GridView mLocalScoreGrid;
  @BindView(R.id.my_score_name)
  EditText myScoreName;
  private ScoreImageAdapter imageAdapter;
  @BindView(R.id.ll_photo_menu)
  LinearLayout mLlPhotoMenu;
  @BindView(R.id.ll_camera_menu)
  LinearLayout mLlCameraMenu;
  @BindView(R.id.local_empty_view)
  LinearLayout mLocalEmptyView;
  @BindView(R.id.score_name_count)
  TextView scoreNameCount;
  /**
   * Requested each time the views are set up, through PermissionChecker with request code 200.
   */
  private static final String[] REQUIRED_PERMISSIONS = new String[] {
      Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE
  };
  private final int maxImageCount = 200;
  /**
   * The initial backing list for the grid adapter. Later code reads and adds images only through
   * the adapter.
   */
  private ArrayList<String> selectedPaths = new ArrayList<>();
  /**
   * Set just before the camera starts and read when the capture result arrives. It stays null if
   * the camera was never opened by this instance.
   */
  private String cameraImagePath;
  /**
   * Paths of finished uploads. It is cleared at the start of each submit, and its size is compared
   * with the image count to decide when to submit.
   */
  private ArrayList<String> uploadedUrls = new ArrayList<>();
  private String klassId;

  public static void start(Context context, String klassId) {
    Intent intent = new Intent();
    intent.setClass(context, LocalScoreActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("EXTRA_KLASS_ID", klassId);
    context.startActivity(intent);
  }

  private void loadKlassId() {
    klassId = getIntent().getStringExtra("EXTRA_KLASS_ID");
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_local_score);
    ButterKnife.bind(this);
    loadKlassId();
    setupViews();

  }

  public void setupViews() {
    mLocalScoreTitle.setOnBackClick(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    mLocalScoreTitle.setOnRightClick(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Runs only with at least one image and no submit in progress, so repeated taps do not
        // start parallel uploads.
        if (imageAdapter.getImages().size()>0&&!compressing) {
          ProgressDialogHelper.show(LocalScoreActivity.this, getResources().getString(R.string.network_loading));
          compressing = true;
          uploadedUrls.clear();
          // Copy of the adapter's list, handed to the compressor and used by the error path as its
          // upload list.
          final List<String> oldImages = new ArrayList<>(imageAdapter.getImages());
          String targetDir = CacheUtils.getPath("klass/score" + File.separator + klassId + File.separator, FileType.TYPE_IMAGE);
          File dir = new File(targetDir);
          if (!dir.exists()) {
            dir.mkdir();
          }
          ImageCompressor.with(LocalScoreActivity.this).load(oldImages)
                  .setQuality(100).setTargetDir(targetDir).setFocusAlpha(false).filter(new CompressFilter() {
            @Override
            public boolean accept(String path) {
              return TextUtils.isEmpty(path) ? false : !path.toLowerCase().endsWith(".gif");
            }
          }).setCompressListener(new CompressListener() {
            @Override
            public void onStart() {
              Logger.debug("压缩开始");
            }

            @Override
            public void onSuccess(File file) {
              Logger.debug("压缩成功:" + file.getAbsolutePath());
              // The compressed copy in targetDir is what gets uploaded.
              uploadImage(file.getAbsolutePath());
              oldImages.remove(file.getAbsolutePath());
            }

            @Override
            public void onError(Throwable e) {
              Logger.debug("压缩失败:");
              e.printStackTrace();
              for(int i=0;i<oldImages.size();i++) {
                uploadImage(oldImages.get(i));
              }
            }
          }).launch();
        }
      }
    });
    myScoreName.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shows the current length out of 20, for example "abc" gives "3/20". It does not limit
        // what can be typed.
        scoreNameCount.setText(s.toString().length()+"/20");
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
    imageAdapter = new ScoreImageAdapter(this, selectedPaths);
    mLocalScoreGrid.setAdapter(imageAdapter);
    mLocalScoreGrid.setEmptyView(mLocalEmptyView);
    checkPermissions();
  }

  private void checkPermissions() {
    PermissionChecker.with(this).requestCode(200).permissions(REQUIRED_PERMISSIONS).request();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    // Hands the result to PermissionChecker first, then to the default handling.
    PermissionChecker.onRequestPermissionsResult(this,requestCode,permissions,grantResults);
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @OnClick(R.id.ll_photo_menu)
  public void openPhotoFile() {
    // Opens the gallery picker for images only. It allows up to 10 picks, numbers the picks,
    // offers no in-picker camera and loads thumbnails with Glide. The result comes back with
    // request code 106.
    Matisse.from(this)
            .choose(MimeType.ofImage())
            .maxSelectable(10)
            .countable(true)
            .capture(false)
            .imageEngine(new GlideImageLoader())
            .forResult(106);
  }

  @OnClick(R.id.ll_camera_menu)
  public void openCamera() {
    Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    String absolutePath = CacheUtils.getPath("klass/local/camera" + File.separator + klassId + File.separator, FileType.TYPE_IMAGE);
    // The capture file is the per-class camera directory plus the current millisecond count and
    // .png, so each capture gets a new file name.
    cameraImagePath = CacheUtils.getPath("klass/local/camera" + File.separator + klassId + File.separator, FileType.TYPE_IMAGE) + System.currentTimeMillis() + ".png";
    File dir = new File(absolutePath);
    if(!dir.exists()) {
      // mkdirs also creates any missing parent directories, so the file's directory exists before
      // the camera writes to it.
      dir.mkdirs();
    }
    // FileProvider throws if no provider is registered under this authority. The camera app writes
    // straight into the file and returns with request code 107.
    camera.putExtra(MediaStore.EXTRA_OUTPUT,FileProvider.getUriForFile(this,"com.zalnerio.student.provider", new File(cameraImagePath)));
    startActivityForResult(camera, 107);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only the request code and non-null data are checked, not resultCode.
    if(106==requestCode && data!=null) {
      List<Uri> mSelected = Matisse.obtainResult(data);
      List<String> mSelectedPaths = Matisse.obtainPathResult(data);
      // Each picked URI is resolved to a file path and added only if the adapter does not already
      // list it.
      for(Uri uri : mSelected) {
        if(!imageAdapter.getImages().contains(getPathFromUri(uri))){
          imageAdapter.addImage(getPathFromUri(uri));
        }
      }
      // Paths reported directly by the picker get the same duplicate check. A file already added
      // from its URI is skipped when both give the same path.
      for(String path : mSelectedPaths) {
        if(!imageAdapter.getImages().contains(path)){
          imageAdapter.addImage(path);
        }
      }
    } else if(107 == requestCode) {
      if(null == cameraImagePath) {
        return;
      }
      // resultCode is not checked. A cancelled capture leaves an empty or absent file, which fails
      // this check. File.length returns 0 for a missing file.
      boolean imageValid = isFileValid(cameraImagePath);
      if(imageValid) {
        // Overwrites the EXIF orientation tag with NORMAL before the image is listed. The pixel
        // data is left unchanged.
        fixOrientation(cameraImagePath);
        imageAdapter.addImage(cameraImagePath);
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  public void fixOrientation(String cameraImagePath) {
    try {
      ExifInterface ei = new ExifInterface(cameraImagePath);
      ei.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
      ei.saveAttributes();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns true only for a file longer than zero bytes, and also when the check itself throws.
   */
  public boolean isFileValid(String path) {
    File file;
    try {
      file = new File(path);
      return !(file.length() <= 0);
    } catch (Exception e) {
      e.printStackTrace();
      return true;
    }
  }

  private String getPathFromUri(Uri uri) {
    String[] projection = { MediaStore.Images.Media.DATA };
    // managedQuery ties the cursor to this activity's lifecycle. The first row's DATA column is
    // read as the file path.
    Cursor cursor = managedQuery(uri, projection, null, null, null);
    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
    cursor.moveToFirst();
    return cursor.getString(column_index);
  }

  private boolean compressing = false;

  /**
   * The object key is klass/score/ plus the file's name. A successful upload records the same path
   * with a leading slash.
   */
  public void uploadImage(final String path) {
    final File file = new File(path);
    PutObjectRequest putObjectRequest = new PutObjectRequest("example-bucket", "klass/score/" + file.getName(), path);
    OssManager.upload(putObjectRequest, new OssManager.UploadCallback() {
      @Override
      public void onUploadSuccess() {
        uploadedUrls.add("/klass/score/" + file.getName());
        // Every success re-checks the count, so the last upload to finish is the one that triggers
        // the submit.
        submitIfAllUploaded();
      }

      @Override
      public void onUploadFailure() {
        // Closes the dialog, tells the user and allows another submit tap, which starts the
        // uploads over.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            ProgressDialogHelper.dismiss();
            compressing = false;
            Toast.makeText(LocalScoreActivity.this, "乐谱上传失败，请重新提交", Toast.LENGTH_SHORT).show();
          }
        });
      }
    });
  }

  public void submitIfAllUploaded() {
    // Example: with 3 listed images, the first two successes do nothing and the third submits.
    if(uploadedUrls.size() == imageAdapter.getImages().size()) {
      StringBuilder urlsString = new StringBuilder();
      for (int i=0;i<uploadedUrls.size();i++) {
        urlsString.append(uploadedUrls.get(i));
        urlsString.append(";");
      }
      // Drops the trailing separator, for example "/klass/score/a.jpg;/klass/score/b.jpg;" becomes
      // "/klass/score/a.jpg;/klass/score/b.jpg". At least one path is always present here.
      submitScore(urlsString.toString().substring(0, urlsString.toString().length() - 1));
    }
  }

  public void submitScore(String urlsString){
    // The progress dialog closes before the request goes out. A failure or error only clears
    // compressing, so the user can submit again.
    ProgressDialogHelper.dismiss();
    HashMap<String, String> params = new HashMap<>();
    params.put("klass_id", klassId);
    params.put("attach", urlsString);
    // The name is sent exactly as typed, including when it is empty.
    params.put("name", myScoreName.getEditableText().toString());
    httpClient.setParams(params);
    httpClient.post("http://api.example/api/scores", new ResponseCallback<String>() {
      @Override
      public void onFailure(Call call, Exception e) {
        compressing = false;
      }

      @Override
      public void onError(String s) {
        compressing = false;
      }

      @Override
      public void onSuccess(String response, long timestamp) {
        try {
          // Subscribers on the default bus learn that a score was saved before this screen closes.
          EventBus.getDefault().post(new ScoreSavedEvent());
          Toast.makeText(LocalScoreActivity.this, R.string.local_choose_success_tips,Toast.LENGTH_SHORT).show();
          finish();
        }catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }
}
