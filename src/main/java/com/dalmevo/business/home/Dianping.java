/*
 * Collects a review of one venue and uploads it: four star ratings, free text, a category from a
 * spinner, recommended dishes and camera photos. Photos are written to a temporary file, copied
 * into a per-screen folder and shown as thumbnails. On submit, that folder is zipped and sent
 * through FileUploadTask with the review fields joined by "@_@_@". The upload reports back through
 * the handler, which clears the form, deletes the files and closes the screen. The dish selection
 * is shared with the dish picker through static lists in TuijianCaiActivity and TuijianCaiAdapter,
 * which onResume reads.
 */
package com.dalmevo.business.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalmevo.business.R;
import com.dalmevo.business.tousu.FileUploadTask;
import com.dalmevo.business.tousu.ShowImageActivity;
import com.dalmevo.business.tuijian.TuijianCaiActivity;
import com.dalmevo.business.tuijian.TuijianCaiAdapter;
import com.dalmevo.util.AndroidUtil;
import com.dalmevo.util.Constants;
import com.dalmevo.util.DialogUtil;
import com.dalmevo.util.MaxUtil;
import com.dalmevo.util.ZipHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Dianping extends Activity {
    /**
     * Request code for both the crop and the camera activity, so onActivityResult treats their
     * returns the same way.
     */
    private static final int PHOTO_CAREMA = 3033;
    ImageButton themeBack;
    TextView themeText;
    private RatingBar rating1 = null;
    private RatingBar rating2 = null;
    private RatingBar rating3 = null;
    private RatingBar rating4 = null;
    private TextView tv_rat1 = null;
    private TextView tv_rat2 = null;
    private TextView tv_rat3 = null;
    private TextView tv_rat4 = null;
    private EditText et_neirong = null;
    private EditText et_money = null;
    private Button submit = null;
    /**
     * Overall star level, kept as a field because the submit listener writes it; the other three
     * ratings are locals there.
     */
    float rat1;
    ProgressDialog dialog = null;
    String str_pingjia;
    String str_date;
    Map<String, String> map;
    String entname = "";
    private Spinner businessHallSpinner;
    private ArrayAdapter spinnerAdapter;// 初始化一个spinner适配器
    private TextView pingjia_res_name;
    private String str_id;
    private RelativeLayout pingjia_tuijian;
    private TextView tv_tuijian;
    private List<Map<String, Object>> list_quanbu = null;
    private String credit_level;
    String name = "";
    /**
     * Comma-separated spec ids of the chosen dishes, rebuilt in onResume and sent as the last
     * upload field.
     */
    String dish_ids = "";

    private Context context = null;

    private LinearLayout dp_imgfarme = null;
    private Button dp_pz = null;
    /**
     * Photo folder named by a fresh UUID for each screen instance, so onDestroy and the success
     * path delete only this review's photos.
     */
    private String imgfolder = null;
    /**
     * Fixed path of the zip archive built from imgfolder on each submit and overwritten by the
     * next one.
     */
    private String zipPath = null;
    /**
     * Fixed temporary file the camera writes to; operateImage moves its content into imgfolder and
     * deletes it.
     */
    private String imgpath = null;

    /**
     * Receives messages from FileUploadTask; only UPLOAD_SUCCESS has an effect, and other codes
     * leave the form as it was.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.UPLOAD_SUCCESS:
                    str_id = "";
                    credit_level = "0";
                    et_neirong.setText("");
                    rating1.setProgress(0);
                    rating2.setProgress(0);
                    rating3.setProgress(0);
                    rating4.setProgress(0);
                    // 删除相册文件夹
                    MaxUtil.deleteFolders(imgfolder, true);
                    // 删除压缩文件
                    MaxUtil.deleteFile(zipPath);
                    dp_imgfarme.removeAllViews();
                    DialogUtil.promptDialog(context, "点评成功!");
                    // Clears the shared static dish selection so that a later review does not
                    // rebuild dish_ids from this one's choices.
                    TuijianCaiActivity.list.clear();
                    TuijianCaiAdapter.mImage_bs.clear();
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dianping);
        context = this;

        themeText = (TextView) findViewById(R.id.themeText);
        tv_rat1 = (TextView) findViewById(R.id.tv_rat1);
        tv_rat2 = (TextView) findViewById(R.id.tv_rat2);
        tv_rat3 = (TextView) findViewById(R.id.tv_rat3);
        tv_rat4 = (TextView) findViewById(R.id.tv_rat4);
        themeBack = (ImageButton) findViewById(R.id.themeBack);
        themeText.setText("点评");
        rating1 = (RatingBar) findViewById(R.id.rating1);
        rating2 = (RatingBar) findViewById(R.id.rating2);
        rating3 = (RatingBar) findViewById(R.id.rating3);
        rating4 = (RatingBar) findViewById(R.id.rating4);
        submit = (Button) findViewById(R.id.submit);
        et_neirong = (EditText) findViewById(R.id.et_neirong);
        et_money = (EditText) findViewById(R.id.et_money);
        pingjia_res_name = (TextView) findViewById(R.id.pingjia_res_name);
        // The starting intent must carry extras with "eat_entname" and "id"; if it has none,
        // getExtras() returns null and this line throws.
        entname = getIntent().getExtras().getString("eat_entname");
        pingjia_res_name.setText(entname);
        spinnerAdapter = ArrayAdapter.createFromResource(this,
                R.array.business_halls, android.R.layout.simple_spinner_item);
        spinnerAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        businessHallSpinner = (Spinner) findViewById(R.id.business_hall_spinner);
        businessHallSpinner.setAdapter(spinnerAdapter);
        str_id = this.getIntent().getExtras().getString("id");
        // Clears selections left in the static adapter list so that onResume shows no dishes for a
        // new review.
        TuijianCaiAdapter.mImage_bs.clear(); // 新的点评还没选推荐菜

        pingjia_tuijian = (RelativeLayout) findViewById(R.id.pingjia_tuijian);
        tv_tuijian = (TextView) findViewById(R.id.tv_tuijian);

        dp_imgfarme = (LinearLayout) findViewById(R.id.dp_imgfarme);
        dp_pz = (Button) findViewById(R.id.dp_pz);

        imgfolder = AndroidUtil.getSDPath() + "/" + MaxUtil.getUUID32();
        imgpath = AndroidUtil.getSDPath() + "/temp.jpg";
        zipPath = AndroidUtil.getSDPath() + "/file_dp.zip";

        themeBack.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                finish();
            }
        });

        // Labels the overall rating: up to 1 poor, above 1 to 2 average, above 2 to 3 good, above
        // 3 to 4 better, above 4 best. For example, 3.5 gives "较好", and 0 also shows "差".
        rating1.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                rating1.setRating(rating);
                if (rating <= 1) {
                    tv_rat1.setText("差");
                } else if (rating <= 2 && rating > 1) {
                    tv_rat1.setText("一般");
                } else if (rating <= 3 && rating > 2) {
                    tv_rat1.setText("好");
                } else if (rating <= 4 && rating > 3) {
                    tv_rat1.setText("较好");
                } else {
                    tv_rat1.setText("最好");
                }
            }
        });
        // Same label mapping as rating1, for the bar whose value is uploaded as taste.
        rating2.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                rating2.setRating(rating);
                if (rating <= 1) {
                    tv_rat2.setText("差");
                } else if (rating <= 2 && rating > 1) {
                    tv_rat2.setText("一般");
                } else if (rating <= 3 && rating > 2) {
                    tv_rat2.setText("好");
                } else if (rating <= 4 && rating > 3) {
                    tv_rat2.setText("较好");
                } else {
                    tv_rat2.setText("最好");
                }
            }
        });
        // Same label mapping, for the bar uploaded as environment.
        rating3.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                rating3.setRating(rating);
                if (rating <= 1) {
                    tv_rat3.setText("差");
                } else if (rating <= 2 && rating > 1) {
                    tv_rat3.setText("一般");
                } else if (rating <= 3 && rating > 2) {
                    tv_rat3.setText("好");
                } else if (rating <= 4 && rating > 3) {
                    tv_rat3.setText("较好");
                } else {
                    tv_rat3.setText("最好");
                }
            }
        });
        // Same label mapping, for the bar uploaded as service.
        rating4.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            public void onRatingChanged(RatingBar ratingBar, float rating,
                                        boolean fromUser) {
                rating4.setRating(rating);
                if (rating <= 1) {
                    tv_rat4.setText("差");
                } else if (rating <= 2 && rating > 1) {
                    tv_rat4.setText("一般");
                } else if (rating <= 3 && rating > 2) {
                    tv_rat4.setText("好");
                } else if (rating <= 4 && rating > 3) {
                    tv_rat4.setText("较好");
                } else {
                    tv_rat4.setText("最好");
                }
            }
        });

        // Opens the dish picker for this venue. onActivityResult does not read request code 101;
        // the picker's choice is read back in onResume from the shared static lists.
        pingjia_tuijian.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Dianping.this,
                        TuijianCaiActivity.class);
                intent.putExtra("id", str_id);
                startActivityForResult(intent, 101);
            }
        });

        dp_pz.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A null storage path means there is nowhere to write the photo, so no camera is
                // started.
                if (AndroidUtil.getSDPath() == null) {
                    DialogUtil.promptDialog(context, "没有SD卡");
                } else {
                    // 创建照片存放的文件夹
                    File file = new File(imgfolder);
                    // The folder must exist before operateImage writes the processed copy into it.
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // EXTRA_OUTPUT makes the camera write the full-size picture to imgpath, which
                    // is where operateImage looks for it.
                    Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    it.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(imgpath)));
                    it.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    // The crop intent and the camera intent both start with PHOTO_CAREMA. Each
                    // return calls operateImage, and operateImage acts only if imgpath exists at
                    // that moment.
                    startPhotoZoom(Uri.fromFile(new File(imgpath)));
                    startActivityForResult(it, PHOTO_CAREMA);
                }
            }
        });

        submit();
    }

    /**
     * Asks the system crop activity for a square 200 by 200 crop of the given image. With
     * return-data the crop comes back in the result intent, but onActivityResult reads only
     * imgpath.
     */
    private void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, PHOTO_CAREMA);
    }

    /**
     * Only installs the submit listener; onCreate calls it once.
     */
    @SuppressWarnings("unchecked")
    private void submit() {
        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                rat1 = rating1.getRating();
                final float rat2 = rating2.getRating();
                final float rat3 = rating3.getRating();
                final float rat4 = rating4.getRating();
                str_pingjia = et_neirong.getText().toString();
                et_money.getText().toString();
                str_date = getDate();
                // Checks run in order and stop at the first failure: empty review text, then an
                // empty category item, then any zero rating. Nothing is uploaded until all three
                // pass.
                if (str_pingjia.equals("")) {
                    Toast.makeText(Dianping.this, "请完善点评信息", Toast.LENGTH_SHORT).show();
                } else if (businessHallSpinner.getSelectedItem().toString()
                        .equals("")) {
                    Toast.makeText(Dianping.this, "请选择类别", Toast.LENGTH_SHORT).show();
                } else if (rat1 == 0 || rat2 == 0 || rat3 == 0 || rat4 == 0) {
                    TitleDialog();
                } else {
                    map = new HashMap<String, String>();
                    map.put("eat_id", str_id);
                    map.put("star_level", rat1 + "");
                    // Credit level comes from the overall stars: above 0 up to 1 gives -5, 5 or
                    // more gives 1, and anything between gives 0. For example, 1.0 gives -5, 3.5
                    // gives 0 and 5.0 gives 1.
                    credit_level = "0";
                    if (rat1 > 0 && rat1 <= 1) {
                        credit_level = "-5";
                    } else if (rat1 >= 5) {
                        credit_level = "1";
                    } else {
                        credit_level = "0";
                    }

                    map.put("credit_level", credit_level);
                    map.put("ave_money", "0");
                    map.put("taste", rat2 + "");
                    map.put("environment", rat3 + "");
                    map.put("service", rat4 + "");
                    // The category is sent as the spinner position index, not the label text.
                    map.put("period",
                            businessHallSpinner.getSelectedItemPosition() + "");
                    map.put("mobileimei", AndroidUtil.getMei(Dianping.this));
                    map.put("content", str_pingjia);
                    map.put("dish_ids", dish_ids);

                    // If zipping fails, a dialog is shown but the upload still runs with whatever
                    // file is at zipPath.
                    ZipHelper zhr = new ZipHelper();
                    try {
                        zhr.zip(zipPath, imgfolder);
                    } catch (Exception e) {
                        e.printStackTrace();
                        DialogUtil.promptDialog(context, "压缩文件出错了");
                    }

                    // Payload fields in fixed order, joined by "@_@_@": eat id, star level, "0",
                    // taste, environment, service, credit level, period, content, an empty field,
                    // "0", dish ids. That makes twelve fields in all.
                    String eatId = str_id;
                    String starLevel = rat1 + "";
                    String taste = rat2 + "";
                    String environment = rat3 + "";
                    String service = rat4 + "";
                    String creditLevel = credit_level;
                    String period = businessHallSpinner
                            .getSelectedItemPosition() + "";
                    String content = str_pingjia;
                    String greatDishIds = dish_ids;

                    // Arguments are the upload address, the zip path and the joined payload. The
                    // result arrives later as a message on handler.
                    FileUploadTask fut = new FileUploadTask(context, handler);
                    fut.execute(new String[]{
                            "http://upload.example:80/wcc/uploadDpAction!upload.dhtml",
                            zipPath,
                            eatId + "@_@_@" + starLevel + "@_@_@" + "0"
                                    + "@_@_@" + taste + "@_@_@" + environment
                                    + "@_@_@" + service + "@_@_@" + creditLevel
                                    + "@_@_@" + period + "@_@_@" + content
                                    + "@_@_@" + "@_@_@" + "0" + "@_@_@"
                                    + greatDishIds});
                }
            }
        });
    }

    /**
     * Asks the user to confirm a zero-star rating. Neither button changes any state.
     */
    protected void TitleDialog() {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("评价为0颗星，确认吗？")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                            }
                        }).create();
        dialog.show();
    }


    /**
     * Returns today's date in the device's default time zone, formatted with the pattern
     * yyyy-MM-dd.
     */
    public String getDate() {// 拿到时间

        // 获取系统时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    /**
     * Runs on every return to the foreground, including after the dish picker. It rebuilds the
     * dish label and ids from the shared lists, whose indices must line up: a flag set at index i
     * selects entry i of TuijianCaiActivity.list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        name = "";
        dish_ids = "";
        // For example, flags true, false, true over spec ids 7, 8, 9 build "7,9," here, which
        // becomes "7,9" after the trim below.
        for (int i = 0; i < TuijianCaiAdapter.mImage_bs.size(); i++) {
            if (TuijianCaiAdapter.mImage_bs.elementAt(i)) {
                Map<String, Object> dishMap = TuijianCaiActivity.list.get(i);
                name = name + (String) dishMap.get("dish_name") + ",";
                dish_ids = dish_ids + (String) dishMap.get("spec_id") + ",";
            }
        }
        // With no dish chosen, the label shows a placeholder and dish_ids stays empty. Otherwise
        // the trailing comma is cut from both strings, which grow together, so neither is empty at
        // this point.
        if (name.length() < 1) {
            name = "推荐菜";
        } else {
            name = name.substring(0, name.length() - 1);
            dish_ids = dish_ids.substring(0, dish_ids.length() - 1);
        }

        tv_tuijian.setText(name);
    }

    /**
     * Only PHOTO_CAREMA is handled, and resultCode is not checked. A cancelled capture adds
     * nothing only because operateImage then finds no temp file.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_CAREMA: {
                operateImage(imgfolder, dp_imgfarme);
            }
            break;
        }
    }


    /**
     * Removes this instance's photo folder and the zip when the screen is destroyed, whether or
     * not the upload ran.
     */
    @Override
    protected void onDestroy() {
        // 删除相册文件夹
        MaxUtil.deleteFolders(imgfolder, true);
        // 删除压缩文件
        MaxUtil.deleteFile(zipPath);
        super.onDestroy();
    }

    /**
     * Returns false when the camera left no temp file. Otherwise it copies the temp image through
     * AndroidUtil.dealImage into a new UUID-named jpg in imgfolder, adds a 200 by 200 thumbnail to
     * the frame and returns true.
     */
    private boolean operateImage(String folder, final LinearLayout frame) {
        boolean result = true;
        final File file = new File(imgpath);
        if (!file.exists()) {
            result = false;
        } else {
            final String newFilePath = imgfolder + "/" + MaxUtil.getUUID32()
                    + ".jpg";

            AndroidUtil.dealImage(imgpath, newFilePath);
            // Deleting the temp file means a later PHOTO_CAREMA return with no new picture finds
            // nothing, so the same photo is not added twice.
            file.delete();
            final ImageView iv = (ImageView) getLayoutInflater().inflate(
                    R.layout.carema_image_dp, null);
            Bitmap bmp = BitmapFactory.decodeFile(newFilePath);
            // Scales to exactly 200 by 200 without keeping the aspect ratio, so non-square photos
            // look stretched in the thumbnail.
            Bitmap resize = Bitmap.createScaledBitmap(bmp, 200, 200, true);
            iv.setImageBitmap(resize);
            iv.setPadding(1, 1, 1, 1);
            frame.addView(iv);
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // A tap opens the stored copy full-screen, using the path captured when the
                    // thumbnail was created.
                    Intent intent = new Intent(context, ShowImageActivity.class);
                    intent.putExtra("imagePath", newFilePath);
                    startActivity(intent);
                }
            });
            iv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View arg0) {
                    // A short vibration marks the long press before the delete prompt; on Android
                    // this needs the VIBRATE permission.
                    Vibrator mVibrator = ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE));
                    mVibrator.vibrate(100);
                    AlertDialog dig = new AlertDialog.Builder(context)
                            .setTitle("提示").setMessage("确定要删除照片吗？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialoginterface, int i) {
                                    dialoginterface.dismiss();
                                    // Deleting the file removes the photo from the folder, so the
                                    // next zip leaves it out. The view is only hidden, not removed
                                    // from the frame.
                                    File file = new File(newFilePath);
                                    file.delete();
                                    iv.setVisibility(View.GONE);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(
                                        DialogInterface dialoginterface, int i) {
                                    dialoginterface.dismiss();

                                }
                            }).create();
                    dig.show();
                    // Returns false, so the long press is not reported as consumed.
                    return false;
                }
            });
        }

        return result;
    }

}
