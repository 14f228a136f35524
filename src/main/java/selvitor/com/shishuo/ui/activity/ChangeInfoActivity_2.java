/*
 * Lets the signed-in user edit nickname, sex and description and replace their avatar, sending
 * both kinds of change through one shared BoBase request object. init fills the form from intent
 * extras and from the login user held in GlobalData. It then wires a tap on the avatar to a
 * gallery picker and the save button to saveInfo. A picked image comes back through
 * onActivityResult, which shows a preview and hands the file to uploadAvatar. Each request
 * callback dismisses its progress dialog on the UI thread. On success it writes the server's
 * returned values to the saveUserNamePwd preferences and to the in-memory login user; otherwise it
 * shows a toast chosen by the kind of failure.
 */
package selvitor.com.shishuo.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import selvitor.com.shishuo.R;
import selvitor.com.shishuo.bussiness.Pipe;
import selvitor.com.shishuo.bussiness.bean.ErrorInfo;
import selvitor.com.shishuo.bussiness.bean.MetaUser;
import selvitor.com.shishuo.bussiness.bean.request.MyInfoCreate;
import selvitor.com.shishuo.bussiness.bean.response.UserResp;
import selvitor.com.shishuo.bussiness.bo.BoBase;
import selvitor.com.shishuo.common.GlobalData;
import selvitor.com.shishuo.common.Helper;
import selvitor.com.shishuo.ui.adapter.PhotoGridAdapter2;
import selvitor.com.shishuo.util.GlideCircleTransform;
import selvitor.com.shishuo.util.UriToPathUtil;

import java.io.File;

/**
 * 修改个人信息
 */
public class ChangeInfoActivity_2 extends Activity implements RadioGroup.OnCheckedChangeListener {


    /**
     * Request code that onActivityResult matches to recognise the result of the gallery pick
     * started from the avatar click.
     */
    private static final int PHOTO_REQUEST_GALLERY = 2;

    private PhotoGridAdapter2 adapter2;
    private EditText etName;
    private EditText etDesp;

    private ImageView imAvatar;


    private TextView tvSave;
    private TextView tvUploadAvatar;
    private RadioGroup sex;
    private RadioButton male;
    private RadioButton female;
    /**
     * Sex value sent on save. It starts as the login user's stored value and changes only when a
     * radio button becomes checked, so leaving the group untouched resends whatever was loaded,
     * which may be null.
     */
    private String sexStr;


    private ProgressDialog uploadDialog;
    private ProgressDialog saveDialog;

    private MetaUser user;

    /**
     * Preferences file name; the password screen clears its password entry in the same file.
     */
    private String FILE = "saveUserNamePwd";
    private SharedPreferences sp = null;

    /**
     * One request helper, reused for both the info save and the avatar upload.
     */
    BoBase<UserResp> bo = new BoBase<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changeinfo_2);

        // sp must be set before any request callback runs, because both callbacks write through
        // it.
        sp = getSharedPreferences(FILE, MODE_PRIVATE);

        init();
    }

    public void init() {

        tvSave = (TextView) findViewById(R.id.tv_save);
        etName = (EditText) findViewById(R.id.et_name);
        // The caller's name and description extras prefill the form. A missing extra leaves the
        // field empty, and saveInfo then falls back to the login user's value.
        etName.setText(getIntent().getStringExtra("name"));
        sex = (RadioGroup) findViewById(R.id.rg_sex);
        male = (RadioButton) findViewById(R.id.rb_male);
        female = (RadioButton) findViewById(R.id.rb_female);
        etDesp = (EditText) findViewById(R.id.et_descp);
        etDesp.setText(getIntent().getStringExtra("description"));



        imAvatar = (ImageView) findViewById(R.id.im_avater);

        uploadDialog = new ProgressDialog(this);
        saveDialog = new ProgressDialog(this);
        uploadDialog.setMessage("正在上传头像，请稍后......");
        saveDialog.setMessage("正在保存信息，请稍后......");

        user = GlobalData.instance().getLoginUser();
        if (user != null) {
            // The stored avatar is a path appended to the server base address. The image is
            // centre-cropped and passed through GlideCircleTransform before it is shown.
            Glide.with(this).load("http://app-server.example:8090" + user.getAvatar()).centerCrop()
                    .transform(new GlideCircleTransform(this))
                    .into(imAvatar);

            sexStr = user.getSex();
            if (user.getSex() != null) {
                // Both spellings of each sex are accepted. Any other value, null included, leaves
                // both buttons unchecked.
                if (user.getSex().equals("男") || user.getSex().equals("male")) {
                    male.setChecked(true);
                } else if (user.getSex().equals("女") || user.getSex().equals("female"))
                    female.setChecked(true);
            }
        }

        imAvatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                // Any app that can supply an image may answer this request. Its result arrives in
                // onActivityResult under PHOTO_REQUEST_GALLERY.
                intent.setAction(Intent.ACTION_GET_CONTENT);

                startActivityForResult(intent,
                        PHOTO_REQUEST_GALLERY);

            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is shown before the request is sent and is dismissed in the complete
                // callback, whichever branch runs.
                saveDialog.show();
                saveInfo();
            }
        });

        // The listener is attached only after init has pre-checked a button, so loading the form
        // does not rewrite sexStr.
        sex.setOnCheckedChangeListener(this);


    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other id, such as -1 when the group is cleared, leaves sexStr unchanged.
        switch (checkedId) {
            case R.id.rb_male:
                sexStr = "男";
                break;
            case R.id.rb_female:
                sexStr = "女";
                break;
        }
    }


    /**
     * Builds a full MyInfoCreate from the typed fields plus the login user's other profile values,
     * then posts it. If the login user is null, only sex is set on the request.
     */
    public void saveInfo() {
        String name = etName.getText().toString().trim();
        String descp = etDesp.getText().toString().trim();


        MyInfoCreate req = new MyInfoCreate();
        if (user != null) {
            req.setUserID(user.getUserID());
            req.setToken(user.getToken());

            // A field that is blank after trimming, such as "   ", sends the current nickname
            // instead, so the name cannot be cleared from this form. The description field below
            // follows the same rule.
            if (name.isEmpty()) {
                req.setUsername(user.getNickname());
            } else {

                req.setUsername(name);
            }

            if (descp.isEmpty()) {
                req.setDescription(user.getDescription());
            } else {
                req.setDescription(descp);
            }
            // Fields this screen cannot edit are copied from the login user, so the request
            // carries them unchanged.
            req.setSchool(user.getSchool());
            req.setEducation(user.getEducation());
            req.setLevel(user.getLevel());
            req.setStyle(user.getStyle());
            req.setSubject(user.getSubject());
            req.setItem(user.getItem());

        }
        req.setSex(sexStr);
        // The callback never touches views directly; dismissing the dialog goes through
        // runOnUiThread and toasts go through showToastOnUiThread.
        bo.request("/accounts/changeinfo", req, new UserResp(), new Pipe() {

            @Override
            public void complete(Object owner, Object data, int success) {
                ChangeInfoActivity_2.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        saveDialog.dismiss();
                    }
                });

                // A non-negative code means data is a UserResp. The server's returned values, not
                // the typed ones, go to preferences and to the shared login user, so other screens
                // reading GlobalData see the change. The screen then closes.
                if (success >= 0) {
                    UserResp userResp = (UserResp) data;
                    MetaUser metaUser = userResp.getUser();

                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("nickname", metaUser.getNickname());
                    editor.putString("sex", metaUser.getSex());
                    editor.putString("description", metaUser.getDescription());
                    editor.commit();

                    user.setNickname(metaUser.getNickname());
                    user.setDescription(metaUser.getDescription());
                    user.setSex(metaUser.getSex());
                    Helper.showToastOnUiThread(ChangeInfoActivity_2.this, "个人信息保存成功！");


                    finish();

                } else if (success == Pipe.SERVER_ERROR) {
                    if (data == null) {
                        Helper.showToastOnUiThread(ChangeInfoActivity_2.this, "数据访问出错，请重试");
                    } else {
                        if(data instanceof ErrorInfo)
                        {
                            ErrorInfo errorInfo = (ErrorInfo)data;
                            if(errorInfo.getErrcode() == 1)
                            {
                                Helper.showToastOnUiThread(ChangeInfoActivity_2.this, "权限认证错误，请重新登录");
                            }
                            else if(errorInfo.getErrcode() == 2)
                            {
                                Helper.showToastOnUiThread(ChangeInfoActivity_2.this, "函数调用异常");
                            }
                            else
                            {
                                Helper.showToastOnUiThread(ChangeInfoActivity_2.this, "请求数据失败");
                            }
                        }
                        else
                        {
                            Helper.showToastOnUiThread(ChangeInfoActivity_2.this, "请求数据失败");
                        }
                    }
                } else {
                    Helper.showToastOnUiThread(ChangeInfoActivity_2.this, "请求数据失败，请检查网络或重试");
                }
            }
        });


    }

    /**
     * Sends only the token, the user id and the image file, reading the login user from GlobalData
     * rather than from the cached user field. On success the returned avatar path is stored, and
     * the screen stays open with the preview already showing.
     */
    public void uploadAvatar(File file) {
        MyInfoCreate req = new MyInfoCreate();

        req.setToken(GlobalData.instance().getLoginUser().getToken());
        req.setUserID(GlobalData.instance().getLoginUser().getUserID());
        bo.request("/accounts/changeavatar", req, new UserResp(), file, new Pipe() {

            @Override
            public void complete(Object owner, Object data, int success) {
                ChangeInfoActivity_2.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        uploadDialog.dismiss();
                    }
                });

                if (success >= 0) {
                    UserResp userResp = (UserResp) data;
                    String newAvater = userResp.getUser().getAvatar();
                    SharedPreferences.Editor editor = sp.edit();
                    // The new path is saved under "avatar" in the same preferences file that
                    // saveInfo writes.
                    editor.putString("avatar", newAvater);
                    editor.commit();

                    Helper.showToastOnUiThread(ChangeInfoActivity_2.this, "头像上传成功！");
                    if (GlobalData.instance().getLoginUser() != null) {
                        // Updating the shared login user lets later avatar loads build their
                        // address from the new path.
                        GlobalData.instance().getLoginUser().setAvatar(newAvater);
                    }
                } else if (success == Pipe.SERVER_ERROR) {
                    if (data == null) {
                        Helper.showToastOnUiThread(ChangeInfoActivity_2.this, "数据访问出错，请重试");
                    } else {
                        if(data instanceof ErrorInfo)
                        {
                            ErrorInfo errorInfo = (ErrorInfo)data;
                            if(errorInfo.getErrcode() == 1)
                            {
                                Helper.showToastOnUiThread(ChangeInfoActivity_2.this, "权限认证错误，请重新登录");
                            }
                            else if(errorInfo.getErrcode() == 2)
                            {
                                Helper.showToastOnUiThread(ChangeInfoActivity_2.this, "函数调用异常");
                            }
                            else
                            {
                                Helper.showToastOnUiThread(ChangeInfoActivity_2.this, "请求数据失败");
                            }
                        }
                        else
                        {
                            Helper.showToastOnUiThread(ChangeInfoActivity_2.this, "请求数据失败");
                        }
                    }
                } else {
                    Helper.showToastOnUiThread(ChangeInfoActivity_2.this, "请求数据失败，请检查网络或重试");
                }
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or null data does nothing; the upload dialog is
        // not shown in those cases.
        if (resultCode == RESULT_OK) {
            if (requestCode == PHOTO_REQUEST_GALLERY) { // open gallery
                if (data != null) {
                    uploadDialog.show();

                    Uri uri = data.getData();

                    // The preview shows the local image at once, before the upload finishes, and
                    // the failure branches do not revert it.
                    Glide.with(this).load(UriToPathUtil.getImageAbsolutePath(this, uri)).centerCrop()
                            .transform(new GlideCircleTransform(this))
                            .into(imAvatar);

                    // This resolves the same URI again to a file path, which is then wrapped in a
                    // File and sent with the upload.
                    String imageAbsolutePath = UriToPathUtil.getImageAbsolutePath(this, uri);
                    File file = new File(imageAbsolutePath);
                    uploadAvatar(file);
                }
            }

        }
    }

    /**
     * Closes the screen without sending anything; its View parameter lets it serve as a click
     * handler.
     */
    public void onBackClicked(View v) {
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the MobclickAgent call in onPause so the analytics agent counts the time
        // this screen is in front.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


}
