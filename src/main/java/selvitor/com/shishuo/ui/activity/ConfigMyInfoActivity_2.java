/*
 * Collects four choices in a fixed order and posts them to the server: an item from two buttons,
 * then a school level, then one subject, then one province. Each step stays disabled, or has no
 * listener, until the step before it is chosen. An item enables the level buttons, a level shows
 * the subject table with that level's subjects enabled, a subject shows the province table, and a
 * province enables the save button. The choices live in four string fields that all the listeners
 * write and save() reads. On a successful reply, the values the server returns are copied into
 * SharedPreferences and the in-memory login user, and MainActivity_2 is started.
 */
package selvitor.com.shishuo.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TableLayout;

import selvitor.com.shishuo.R;
import selvitor.com.shishuo.bussiness.Pipe;
import selvitor.com.shishuo.bussiness.bean.MetaUser;
import selvitor.com.shishuo.bussiness.bean.request.ConfigInfoSave;
import selvitor.com.shishuo.bussiness.bean.response.UserResp;
import selvitor.com.shishuo.bussiness.bo.BoBase;
import selvitor.com.shishuo.common.GlobalData;
import selvitor.com.shishuo.common.Helper;

/**
 * Registers itself both as the click listener of the save button and as the check listener of the
 * item and level groups. The subject and province groups use inner listener classes instead,
 * because their ids call for different handling.
 */
public class ConfigMyInfoActivity_2 extends Activity implements
		OnClickListener, OnCheckedChangeListener {
	/**
	 * rg_item holds the two item buttons and rg_level the four level buttons. The shared
	 * onCheckedChanged tells them apart only by button id.
	 */
	private RadioGroup rg_item;
	private RadioGroup rg_level;
	/**
	 * The subject buttons are spread over four RadioGroups. A RadioGroup only keeps one button
	 * checked within itself, so each subject listener clears the other three groups by hand to
	 * keep a single subject across the table.
	 */
	private RadioGroup rg_one;
	private RadioGroup rg_two;
	private RadioGroup rg_three;
	private RadioGroup rg_four;
	/**
	 * The province buttons are spread over eight RadioGroups of up to four buttons each. The
	 * province listeners clear the other seven groups to keep a single province checked.
	 */
	private RadioGroup province1;
	private RadioGroup province2;
	private RadioGroup province3;
	private RadioGroup province4;
	private RadioGroup province5;
	private RadioGroup province6;
	private RadioGroup province7;
	private RadioGroup province8;
	private RadioButton teacherCertify;
	private RadioButton teacherEmploy;
	private RadioButton high;
	private RadioButton junior;
	private RadioButton primary;
	private RadioButton kindergarden;
	/**
	 * selectSubject and selectProvince are placeholder buttons that are disabled at start. They
	 * are hidden once their table is shown, and the tables hold the real choices.
	 */
	private Button selectSubject;
	private Button selectProvince;
	private TableLayout subjectInfo;
	private TableLayout provinceInfo;
	private Button saveBtn;

	/**
	 * Subject buttons. Their enabled state is reset on each level pick and their checked state is
	 * read back by the level-change loop. zhengzhi also has its label rewritten according to the
	 * level.
	 */
	private RadioButton yuwen;
	private RadioButton shuxue;
	private RadioButton yingyu;
	private RadioButton wuli;
	private RadioButton yinyue;
	private RadioButton dili;
	private RadioButton zhengzhi;
	private RadioButton lishi;
	private RadioButton meishu;
	private RadioButton shengwu;
	private RadioButton xinxi;
	private RadioButton huaxue;
	private RadioButton tiyu;
	private RadioButton zonghe;

	/**
	 * Province buttons. Unlike subjects, a province is sent as the button's displayed text and not
	 * as a numeric code, so changing a label in the layout changes what the server receives.
	 */
	private RadioButton beijing;
	private RadioButton tianjin;
	private RadioButton shanghai;
	private RadioButton chongqing;
	private RadioButton hebei;
	private RadioButton shanxi1;
	private RadioButton liaoning;
	private RadioButton jilin;
	private RadioButton heilongjiang;
	private RadioButton jiangsu;
	private RadioButton zhejiang;
	private RadioButton anhui;
	private RadioButton fujian;
	private RadioButton jiangxi;
	private RadioButton shandong;
	private RadioButton henan;
	private RadioButton hubei;
	private RadioButton hunan;
	private RadioButton guangdong;
	private RadioButton hainan;
	private RadioButton sichuan;
	private RadioButton guizhou;
	private RadioButton yunnan;
	private RadioButton shanxi2;
	private RadioButton gansu;
	private RadioButton qinghai;
	private RadioButton neimenggu;
	private RadioButton guangxi;
	private RadioButton ningxia;
	private RadioButton xinjiang;
	private RadioButton xizang;

	/**
	 * These hold the codes sent to the server and stay null until their step is chosen. A value is
	 * not reset when an earlier step changes, so a previous subject or province is kept until a
	 * new one is picked, unless the new level does not offer that subject.
	 */
	private String projectString = null;
	/**
	 * Level codes set in onCheckedChanged: kindergarden sends "0", primary "1", junior "2" and
	 * high "3". The item codes are "0" for teacherCertify and "1" for teacherEmploy.
	 */
	private String levelString = null;
	private String subjectString = null;
	private String provinceString = null;

	/**
	 * Name of the preferences file that save() writes the keys "item", "level", "subject" and
	 * "province" into. Any code reading these keys must open the same file name.
	 */
	private String FILE = "saveUserNamePwd";
	/**
	 * Set in onCreate before any listener can run, so the save callback can use it without a null
	 * check.
	 */
	private SharedPreferences sp = null;

	/**
	 * One request object is reused across saves. save() overwrites all six of its fields before
	 * each request, so no value from an earlier attempt is left behind.
	 */
	private ConfigInfoSave req = new ConfigInfoSave();

	/**
	 * The layout must be inflated before initUI, because initUI looks up every view by id and
	 * would get null fields otherwise.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config_myinfo_2);
		sp = getSharedPreferences(FILE, MODE_PRIVATE);
		initUI();
	}

	/**
	 * Binds every view, then locks all steps after the first. Only rg_item gets a listener here;
	 * the level, subject and province listeners are attached later, as each earlier step is
	 * chosen.
	 */
	private void initUI() {
		rg_item = (RadioGroup) findViewById(R.id.rg_item);
		rg_level = (RadioGroup) findViewById(R.id.rg_level);
		rg_one = (RadioGroup) findViewById(R.id.rg_one);
		rg_two = (RadioGroup) findViewById(R.id.rg_two);
		rg_three = (RadioGroup) findViewById(R.id.rg_three);
		rg_four = (RadioGroup) findViewById(R.id.rg_four);
		province1 = (RadioGroup) findViewById(R.id.rg_province_one);
		province2 = (RadioGroup) findViewById(R.id.rg_province_two);
		province3 = (RadioGroup) findViewById(R.id.rg_province_three);
		province4 = (RadioGroup) findViewById(R.id.rg_province_four);
		province5 = (RadioGroup) findViewById(R.id.rg_province_five);
		province6 = (RadioGroup) findViewById(R.id.rg_province_six);
		province7 = (RadioGroup) findViewById(R.id.rg_province_seven);
		province8 = (RadioGroup) findViewById(R.id.rg_province_eight);
		teacherCertify = (RadioButton) findViewById(R.id.rb_teacher_certify);
		teacherEmploy = (RadioButton) findViewById(R.id.rb_teacher_employ);
		high = (RadioButton) findViewById(R.id.bt_high_sc);
		junior = (RadioButton) findViewById(R.id.bt_junior_sc);
		primary = (RadioButton) findViewById(R.id.bt_primary_sc);
		kindergarden = (RadioButton) findViewById(R.id.bt_kid_sc);
		selectSubject = (Button) findViewById(R.id.bt_please_select_subject);
		selectProvince = (Button) findViewById(R.id.bt_please_select_province);
		subjectInfo = (TableLayout) findViewById(R.id.tb_subject_info);
		provinceInfo = (TableLayout) findViewById(R.id.tb_province_info);
		saveBtn = (Button) findViewById(R.id.bt_save);

		yuwen = (RadioButton) findViewById(R.id.bt_yuwen);
		shuxue = (RadioButton) findViewById(R.id.bt_shuxue);
		yingyu = (RadioButton) findViewById(R.id.bt_yingyu);
		wuli = (RadioButton) findViewById(R.id.bt_wuli);
		yinyue = (RadioButton) findViewById(R.id.bt_yinyue);
		dili = (RadioButton) findViewById(R.id.bt_dili);
		zhengzhi = (RadioButton) findViewById(R.id.bt_zhengzhi);
		lishi = (RadioButton) findViewById(R.id.bt_lishi);
		meishu = (RadioButton) findViewById(R.id.bt_meishu);
		shengwu = (RadioButton) findViewById(R.id.bt_shengwu);
		xinxi = (RadioButton) findViewById(R.id.bt_xinxi);
		huaxue = (RadioButton) findViewById(R.id.bt_huaxue);
		tiyu = (RadioButton) findViewById(R.id.bt_tiyu);
		zonghe = (RadioButton) findViewById(R.id.bt_zonghe);

		beijing = (RadioButton) findViewById(R.id.bt_beijing);
		tianjin = (RadioButton) findViewById(R.id.bt_tianjin);
		shanghai = (RadioButton) findViewById(R.id.bt_shanghai);
		chongqing = (RadioButton) findViewById(R.id.bt_chongqing);
		hebei = (RadioButton) findViewById(R.id.bt_hebei);
		shanxi1 = (RadioButton) findViewById(R.id.bt_shanxi1);
		liaoning = (RadioButton) findViewById(R.id.bt_liaoning);
		jilin = (RadioButton) findViewById(R.id.bt_jilin);
		heilongjiang = (RadioButton) findViewById(R.id.bt_heilongjiang);
		jiangsu = (RadioButton) findViewById(R.id.bt_jiangsu);
		zhejiang = (RadioButton) findViewById(R.id.bt_zhejiang);
		anhui = (RadioButton) findViewById(R.id.bt_anhui);
		fujian = (RadioButton) findViewById(R.id.bt_fujian);
		jiangxi = (RadioButton) findViewById(R.id.bt_jiangxi);
		shandong = (RadioButton) findViewById(R.id.bt_shandong);
		henan = (RadioButton) findViewById(R.id.bt_henan);
		hubei = (RadioButton) findViewById(R.id.bt_hubei);
		hunan = (RadioButton) findViewById(R.id.bt_hunan);
		guangdong = (RadioButton) findViewById(R.id.bt_guangdong);
		hainan = (RadioButton) findViewById(R.id.bt_hainan);
		sichuan = (RadioButton) findViewById(R.id.bt_sichuan);
		guizhou = (RadioButton) findViewById(R.id.bt_guizhou);
		yunnan = (RadioButton) findViewById(R.id.bt_yunnan);
		shanxi2 = (RadioButton) findViewById(R.id.bt_shanxi2);
		gansu = (RadioButton) findViewById(R.id.bt_gansu);
		qinghai = (RadioButton) findViewById(R.id.bt_qinghai);
		neimenggu = (RadioButton) findViewById(R.id.bt_neimenggu);
		guangxi = (RadioButton) findViewById(R.id.bt_guangxi);
		ningxia = (RadioButton) findViewById(R.id.bt_ningxia);
		xinjiang = (RadioButton) findViewById(R.id.bt_xinjiang);
		xizang = (RadioButton) findViewById(R.id.bt_xizang);

		// The label changes only when the starting intent carries the extra "source" equal to
		// "MainActivity_2". The null check keeps the equals call from failing when the extra is
		// absent.
		if (getIntent().getStringExtra("source") != null
				&& getIntent().getStringExtra("source").equals(
						"MainActivity_2"))
			saveBtn.setText("确认修改");
		// Saving is off at start. The button also has no click listener until a province is
		// picked, so even an enabled button would do nothing before then.
		saveBtn.setEnabled(false);
		setLevelBtnUnEnable();
		setSubjectUnEnable();
		setProvinceUnEnable();
		// Starts the chain of steps; rg_level gets its listener only once an item is chosen.
		rg_item.setOnCheckedChangeListener(this);
	}

	/**
	 * Locks the four level buttons so a level can't be picked before an item.
	 */
	private void setLevelBtnUnEnable() {
		high.setEnabled(false);
		junior.setEnabled(false);
		primary.setEnabled(false);
		kindergarden.setEnabled(false);
	}

	/**
	 * Called on every item pick; it only enables, and a level already checked keeps its level
	 * string.
	 */
	private void setLevelBtnEnable() {
		high.setEnabled(true);
		junior.setEnabled(true);
		primary.setEnabled(true);
		kindergarden.setEnabled(true);
	}

	/**
	 * Only the placeholder button is disabled here; the subject buttons are handled in
	 * setSubjectEnable.
	 */
	private void setSubjectUnEnable() {
		selectSubject.setEnabled(false);
	}

	/**
	 * Runs on every level pick. It disables thirteen subject buttons and leaves dili alone, so
	 * each level case in onCheckedChanged must set dili itself and must call this first, then
	 * enable its own subjects. Calling it after the enabling lines would disable them again.
	 */
	private void setSubjectEnable() {
		selectSubject.setVisibility(View.GONE);
		subjectInfo.setVisibility(View.VISIBLE);
		yuwen.setEnabled(false);
		shuxue.setEnabled(false);
		yingyu.setEnabled(false);
		yinyue.setEnabled(false);
		tiyu.setEnabled(false);
		meishu.setEnabled(false);
		wuli.setEnabled(false);
		huaxue.setEnabled(false);
		lishi.setEnabled(false);
		zhengzhi.setEnabled(false);
		shengwu.setEnabled(false);
		xinxi.setEnabled(false);
		zonghe.setEnabled(false);

		// New listener instances replace the previous ones on each level pick. Their behaviour is
		// the same, so subject state carries over unchanged.
		rg_one.setOnCheckedChangeListener(new OnOneCheckedChangeListener());
		rg_two.setOnCheckedChangeListener(new OnTwoCheckedChangeListener());
		rg_three
				.setOnCheckedChangeListener(new OnThreeCheckedChangeListener());
		rg_four.setOnCheckedChangeListener(new OnFourCheckedChangeListener());
	}

	/**
	 * Only the placeholder button is disabled; the province listeners are attached by
	 * setProvinceEnable.
	 */
	private void setProvinceUnEnable() {
		selectProvince.setEnabled(false);
	}

	/**
	 * Swaps the placeholder button for the province table and attaches the province listeners. It
	 * runs again on every subject pick, which replaces the listeners with new ones and enables
	 * saving again when a province is already picked.
	 */
	private void setProvinceEnable() {
		selectProvince.setVisibility(View.GONE);
		provinceInfo.setVisibility(View.VISIBLE);
		// Example: a province is picked and save is enabled, then the level changes and the loop
		// in onCheckedChanged drops the subject and disables save. Picking a new subject calls
		// this method, and save comes back on because provinceString is still set.
		saveBtn.setEnabled(provinceString != null);

		// Each call installs fresh listeners on all eight groups. Their behaviour is identical, so
		// a province checked before stays checked and its string is kept.
		province1
				.setOnCheckedChangeListener(new OnProvince1CheckedChangListener());
		province2
				.setOnCheckedChangeListener(new OnProvince2CheckedChangListener());
		province3
				.setOnCheckedChangeListener(new OnProvince3CheckedChangListener());
		province4
				.setOnCheckedChangeListener(new OnProvince4CheckedChangListener());
		province5
				.setOnCheckedChangeListener(new OnProvince5CheckedChangListener());
		province6
				.setOnCheckedChangeListener(new OnProvince6CheckedChangListener());
		province7
				.setOnCheckedChangeListener(new OnProvince7CheckedChangListener());
		province8
				.setOnCheckedChangeListener(new OnProvince8CheckedChangListener());
	}

	/**
	 * Leaves the screen without sending anything. The choices live only in this instance's fields
	 * and are lost.
	 */
	public void onBackClicked(View v) {
		finish();
	}

	/**
	 * Sends the four choice strings with the login user's id and token, and handles the reply in
	 * the Pipe callback. A null choice string is passed to the request as it is.
	 */
	private void save() {
		BoBase bo = new BoBase<>();
		// Expects GlobalData to hold a logged-in user; the id and token come from it and not from
		// the preferences file.
		req.setUserID(GlobalData.instance().getLoginUser().getUserID());
		req.setToken(GlobalData.instance().getLoginUser().getToken());
		req.setItem(projectString);
		req.setLevel(levelString);
		req.setSubject(subjectString);
		req.setProvince(provinceString);
		// The UserResp instance is the object the reply is parsed into; the callback gets the
		// reply as data together with an int result code.
		bo.request("/accounts/setattribute", req, new UserResp(), new Pipe() {
			@Override
			public void complete(Object owner, Object data, int result) {
				// The cast happens before the result is checked. A null data simply gives a null
				// userResp here; the server-error branch tests data for null before using
				// userResp.
				UserResp userResp = (UserResp) data;
				// A non-negative result counts as success; every negative result falls into the
				// else branch.
				if (result >= 0) {
					MetaUser user = userResp.getUser();
					// Stores the values the server sent back in the response user, not the local
					// strings. The preferences therefore hold what the server accepted. commit()
					// writes synchronously before the code goes on.
					Editor editor = sp.edit();
					editor.putString("item", user.getItem());
					editor.putString("level", user.getLevel());
					editor.putString("subject", user.getSubject());
					editor.putString("province", user.getProvince());
					editor.commit();

					// Keeps the in-memory login user matching what was just written to
					// preferences, so other screens reading GlobalData see the new values.
					GlobalData.instance().getLoginUser()
							.setItem(user.getItem());
					GlobalData.instance().getLoginUser()
							.setLevel(user.getLevel());
					GlobalData.instance().getLoginUser()
							.setSubject(user.getSubject());
					GlobalData.instance().getLoginUser()
							.setProvince(user.getProvince());
					Helper.showToastOnUiThread(ConfigMyInfoActivity_2.this,
							"保存成功！");
					// Opens MainActivity_2 without calling finish(), so this screen is not closed
					// by this path.
					startActivity(new Intent(ConfigMyInfoActivity_2.this,
							MainActivity_2.class));
				} else {
					// A server error is split three ways: no parsed reply, errcode 1 and errcode
					// 2. Any other errcode with a parsed reply shows no message.
					if (result == Pipe.SERVER_ERROR) {
						if (data == null)
							Helper.showToastOnUiThread(
									ConfigMyInfoActivity_2.this, "服务器错误，请联系客服");
						else {
							// errcode 1 sends the user back to FirstActivity_2 and closes this
							// screen. Starting it and finishing run inside runOnUiThread.
							if (userResp.getErrcode() == 1) {
								Helper.showToastOnUiThread(
										ConfigMyInfoActivity_2.this,
										"用户信息错误，请重新登录");
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										startActivity(new Intent(
												ConfigMyInfoActivity_2.this,
												FirstActivity_2.class));
										finish();
									}
								});
							} else if (userResp.getErrcode() == 2) {
								// errcode 2 only shows a message and keeps the screen and its
								// choices, so the user can press save again.
								Helper.showToastOnUiThread(
										ConfigMyInfoActivity_2.this, "后台函数调用异常");
							}
						}
					} else {
						// Any negative result other than SERVER_ERROR shows a single retry
						// message; the choices stay as they are.
						Helper.showToastOnUiThread(
								ConfigMyInfoActivity_2.this, "更新数据失败，请检查网络或重试");
					}
				}
			}

		});
	}

	/**
	 * The only view given this listener is saveBtn, and only by the province listeners, so bt_save
	 * is the one id handled.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_save:
			save();
			break;
		}
	}

	/**
	 * Shared by rg_item and rg_level, whose button ids differ, so one switch covers both groups. A
	 * level id only arrives once the item cases have attached this listener to rg_level.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int id) {
		switch (id) {
		// Each item pick re-attaches the same listener to rg_level; doing it again has no further
		// effect.
		case R.id.rb_teacher_certify:
			projectString = "0";
			setLevelBtnEnable();
			rg_level.setOnCheckedChangeListener(this);
			break;

		case R.id.rb_teacher_employ:
			projectString = "1";
			setLevelBtnEnable();
			rg_level.setOnCheckedChangeListener(this);
			break;

		// Junior level, code "2": every subject but zonghe is enabled after setSubjectEnable
		// disabled them.
		case R.id.bt_junior_sc:
			levelString = "2";
			setSubjectEnable();
			yuwen.setEnabled(true);
			shuxue.setEnabled(true);
			yingyu.setEnabled(true);
			yinyue.setEnabled(true);
			tiyu.setEnabled(true);
			meishu.setEnabled(true);
			wuli.setEnabled(true);
			dili.setEnabled(true);
			huaxue.setEnabled(true);
			lishi.setEnabled(true);
			zhengzhi.setEnabled(true);
			// The label is set back here because primary rewrites it. The code the button sends
			// stays "8" under either label.
			zhengzhi.setText("政治");
			shengwu.setEnabled(true);
			xinxi.setEnabled(true);
			zonghe.setEnabled(false);
			break;

		// High level, code "3": enables the same subject set as junior.
		case R.id.bt_high_sc:
			levelString = "3";
			setSubjectEnable();
			yuwen.setEnabled(true);
			shuxue.setEnabled(true);
			yingyu.setEnabled(true);
			yinyue.setEnabled(true);
			tiyu.setEnabled(true);
			meishu.setEnabled(true);
			wuli.setEnabled(true);
			huaxue.setEnabled(true);
			dili.setEnabled(true);
			lishi.setEnabled(true);
			zhengzhi.setEnabled(true);
			zhengzhi.setText("政治");
			shengwu.setEnabled(true);
			xinxi.setEnabled(true);
			zonghe.setEnabled(false);
			break;

		// Primary level, code "1": seven subjects are enabled. xinxi and zonghe stay disabled from
		// setSubjectEnable, and wuli, huaxue, shengwu, lishi and dili are disabled here.
		case R.id.bt_primary_sc:
			levelString = "1";
			setSubjectEnable();
			zonghe.setEnabled(false);
			yuwen.setEnabled(true);
			shuxue.setEnabled(true);
			yingyu.setEnabled(true);
			yinyue.setEnabled(true);
			tiyu.setEnabled(true);
			meishu.setEnabled(true);
			// The button gets a different label at this level but still sends subject code "8".
			zhengzhi.setText("品德");
			zhengzhi.setEnabled(true);
			wuli.setEnabled(false);
			huaxue.setEnabled(false);
			shengwu.setEnabled(false);
			lishi.setEnabled(false);
			dili.setEnabled(false);
			break;

		// Kindergarten level, code "0": zonghe is the only subject left enabled.
		case R.id.bt_kid_sc:
			levelString = "0";
			setSubjectEnable();
			yuwen.setEnabled(false);
			shuxue.setEnabled(false);
			yingyu.setEnabled(false);
			yinyue.setEnabled(false);
			tiyu.setEnabled(false);
			meishu.setEnabled(false);
			wuli.setEnabled(false);
			huaxue.setEnabled(false);
			lishi.setEnabled(false);
			dili.setEnabled(false);
			zhengzhi.setEnabled(false);
			zhengzhi.setText("政治");
			shengwu.setEnabled(false);
			xinxi.setEnabled(false);
			zonghe.setEnabled(true);
			break;

		}
		// A subject that the new level does not offer is unchecked and dropped, and saving waits
		// for a new subject.
		for (RadioGroup g : new RadioGroup[] { rg_one, rg_two, rg_three, rg_four }) {
			// Example: at junior level with wuli checked in rg_one, picking primary disables wuli.
			// The loop then clears rg_one, nulls subjectString and disables save. An item pick
			// leaves the subject buttons as they are, so the loop finds nothing new to clear.
			if (g.getCheckedRadioButtonId() != View.NO_ID
					&& !g.findViewById(g.getCheckedRadioButtonId()).isEnabled()) {
				g.clearCheck();
				subjectString = null;
				saveBtn.setEnabled(false);
			}
		}
	}

	/**
	 * Handles the first subject group: yuwen "0", shuxue "1", yingyu "2" and wuli "3". Each case
	 * sets subjectString, clears the other three groups and then shows the province step.
	 */
	private class OnOneCheckedChangeListener implements OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkId) {
			// clearCheck() first reports the button it unchecks; only a checked button counts.
			if (checkId == View.NO_ID || !((RadioButton) group.findViewById(checkId)).isChecked()) return;
			switch (checkId) {
			case R.id.bt_yuwen:
				subjectString = "0";
				// clearCheck() on the other groups fires their listeners with the button it
				// unchecks and then with id -1; the guard above ignores both, so the subjectString
				// set here is not overwritten. The isChecked guard limits the clearing to a real
				// selection in this group.
				if (yuwen.isChecked()) {
					rg_two.clearCheck();
					rg_three.clearCheck();
					rg_four.clearCheck();
				}

				// The first subject pick reveals the province table; later picks run it again and
				// may re-enable saving.
				setProvinceEnable();
				break;
			case R.id.bt_shuxue:
				subjectString = "1";
				if (shuxue.isChecked()) {
					rg_two.clearCheck();
					rg_three.clearCheck();
					rg_four.clearCheck();
				}

				setProvinceEnable();
				break;
			case R.id.bt_yingyu:
				subjectString = "2";
				if (yingyu.isChecked()) {
					rg_two.clearCheck();
					rg_three.clearCheck();
					rg_four.clearCheck();
				}

				setProvinceEnable();
				break;
			case R.id.bt_wuli:
				subjectString = "3";
				if (wuli.isChecked()) {
					rg_two.clearCheck();
					rg_three.clearCheck();
					rg_four.clearCheck();
				}

				setProvinceEnable();
				break;

			}
		}
	}

	/**
	 * Handles the second subject group: yinyue "12", dili "7", zhengzhi "8" and lishi "6". Each
	 * case clears groups one, three and four.
	 */
	private class OnTwoCheckedChangeListener implements OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkId) {
			// Same guard as the first group: the unchecked id and the -1 that clearCheck() reports
			// are both ignored.
			if (checkId == View.NO_ID || !((RadioButton) group.findViewById(checkId)).isChecked()) return;
			switch (checkId) {
			case R.id.bt_yinyue:
				subjectString = "12";
				if (yinyue.isChecked()) {
					rg_one.clearCheck();
					rg_three.clearCheck();
					rg_four.clearCheck();
				}

				setProvinceEnable();
				break;
			case R.id.bt_dili:
				subjectString = "7";
				if (dili.isChecked()) {
					rg_one.clearCheck();
					rg_three.clearCheck();
					rg_four.clearCheck();
				}

				setProvinceEnable();
				break;
			case R.id.bt_zhengzhi:
				// zhengzhi sends "8" whichever of its two labels the current level shows.
				subjectString = "8";
				if (zhengzhi.isChecked()) {
					rg_one.clearCheck();
					rg_three.clearCheck();
					rg_four.clearCheck();
				}

				setProvinceEnable();
				break;
			case R.id.bt_lishi:
				subjectString = "6";
				if (lishi.isChecked()) {
					rg_one.clearCheck();
					rg_three.clearCheck();
					rg_four.clearCheck();
				}

				setProvinceEnable();
				break;

			}
		}
	}

	/**
	 * Handles the third subject group: meishu "10", shengwu "5", xinxi "11" and huaxue "4". Each
	 * case clears groups one, two and four.
	 */
	private class OnThreeCheckedChangeListener implements
			OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkId) {
			// Ignores the unchecked id and the -1 that clearing this group from another listener
			// produces.
			if (checkId == View.NO_ID || !((RadioButton) group.findViewById(checkId)).isChecked()) return;
			switch (checkId) {
			case R.id.bt_meishu:
				subjectString = "10";
				if (meishu.isChecked()) {
					rg_one.clearCheck();
					rg_two.clearCheck();
					rg_four.clearCheck();
				}

				setProvinceEnable();
				break;
			case R.id.bt_shengwu:
				subjectString = "5";
				if (shengwu.isChecked()) {
					rg_one.clearCheck();
					rg_two.clearCheck();
					rg_four.clearCheck();
				}

				setProvinceEnable();
				break;
			case R.id.bt_xinxi:
				subjectString = "11";
				if (xinxi.isChecked()) {
					rg_one.clearCheck();
					rg_two.clearCheck();
					rg_four.clearCheck();
				}

				setProvinceEnable();
				break;
			case R.id.bt_huaxue:
				subjectString = "4";
				if (huaxue.isChecked()) {
					rg_one.clearCheck();
					rg_two.clearCheck();
					rg_four.clearCheck();
				}

				setProvinceEnable();
				break;

			}
		}
	}

	/**
	 * Handles the fourth subject group: tiyu "9" and zonghe "14". zonghe is enabled only at
	 * kindergarten level and tiyu only at the other three.
	 */
	private class OnFourCheckedChangeListener implements
			OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkId) {
			// Ignores the reports that clearing from the other subject listeners produces, so
			// subjectString keeps the value just set.
			if (checkId == View.NO_ID || !((RadioButton) group.findViewById(checkId)).isChecked()) return;
			switch (checkId) {
			case R.id.bt_tiyu:
				subjectString = "9";
				if (tiyu.isChecked()) {
					rg_one.clearCheck();
					rg_two.clearCheck();
					rg_three.clearCheck();
				}

				setProvinceEnable();
				break;
			case R.id.bt_zonghe:
				subjectString = "14";
				if (zonghe.isChecked()) {
					rg_one.clearCheck();
					rg_two.clearCheck();
					rg_three.clearCheck();
				}

				setProvinceEnable();
				break;

			}
		}
	}

	// 北京市、天津市、上海市、重庆市
	private class OnProvince1CheckedChangListener implements
			OnCheckedChangeListener {
		/**
		 * First province group. Each case stores the button's label as provinceString, clears the
		 * other seven groups, enables save and attaches the click listener.
		 */
		@Override
		public void onCheckedChanged(RadioGroup group, int checkId) {
			if (checkId == View.NO_ID || !((RadioButton) group.findViewById(checkId)).isChecked()) return;
			switch (checkId) {
			case R.id.bt_beijing:
				provinceString = beijing.getText().toString();
				// Clearing the other seven groups keeps exactly one province checked across all
				// eight groups. Their listeners then get the unchecked button and id -1, which
				// the guard above ignores, so provinceString is kept.
				if (beijing.isChecked()) {
					province2.clearCheck();
					province3.clearCheck();
					province4.clearCheck();
					province5.clearCheck();
					province6.clearCheck();
					province7.clearCheck();
					province8.clearCheck();
				}

				// Enables save and attaches the click listener on any province pick. Setting the
				// same listener again on later picks changes nothing.
				saveBtn.setEnabled(true);
				saveBtn.setOnClickListener(ConfigMyInfoActivity_2.this);
				break;
			case R.id.bt_tianjin:
				provinceString = tianjin.getText().toString();
				if (tianjin.isChecked()) {
					province2.clearCheck();
					province3.clearCheck();
					province4.clearCheck();
					province5.clearCheck();
					province6.clearCheck();
					province7.clearCheck();
					province8.clearCheck();
				}

				saveBtn.setEnabled(true);
				saveBtn.setOnClickListener(ConfigMyInfoActivity_2.this);
				break;
			case R.id.bt_shanghai:
				provinceString = shanghai.getText().toString();
				if (shanghai.isChecked()) {
					province2.clearCheck();
					province3.clearCheck();
					province4.clearCheck();
					province5.clearCheck();
					province6.clearCheck();
					province7.clearCheck();
					province8.clearCheck();
				}

				saveBtn.setEnabled(true);
				saveBtn.setOnClickListener(ConfigMyInfoActivity_2.this);
				break;
			case R.id.bt_chongqing:
				provinceString = chongqing.getText().toString();
				if (chongqing.isChecked()) {
					province2.clearCheck();
					province3.clearCheck();
					province4.clearCheck();
					province5.clearCheck();
					province6.clearCheck();
					province7.clearCheck();
					province8.clearCheck();
				}

				saveBtn.setEnabled(true);
				saveBtn.setOnClickListener(ConfigMyInfoActivity_2.this);
				break;

			}
		}
	}

	// 河北省、山西省、辽宁省、吉林省
	private class OnProvince2CheckedChangListener implements
			OnCheckedChangeListener {
		/**
		 * Second province group; it clears groups one and three to eight and otherwise works like
		 * the first group.
		 */
		@Override
		public void onCheckedChanged(RadioGroup group, int checkId) {
			// Ignores the unchecked id and the -1 that come from another province listener
			// clearing this group.
			if (checkId == View.NO_ID || !((RadioButton) group.findViewById(checkId)).isChecked()) return;
			switch (checkId) {
			case R.id.bt_hebei:
				provinceString = hebei.getText().toString();
				if (hebei.isChecked()) {
					province1.clearCheck();
					province3.clearCheck();
					province4.clearCheck();
					province5.clearCheck();
					province6.clearCheck();
					province7.clearCheck();
					province8.clearCheck();
				}

				saveBtn.setEnabled(true);
				saveBtn.setOnClickListener(ConfigMyInfoActivity_2.this);
				break;
			case R.id.bt_shanxi1:
				provinceString = shanxi1.getText().toString();
				if (shanxi1.isChecked()) {
					province1.clearCheck();
					province3.clearCheck();
					province4.clearCheck();
					province5.clearCheck();
					province6.clearCheck();
					province7.clearCheck();
					province8.clearCheck();
				}

				saveBtn.setEnabled(true);
				saveBtn.setOnClickListener(ConfigMyInfoActivity_2.this);
				break;
			case R.id.bt_liaoning:
				provinceString = liaoning.getText().toString();
				if (liaoning.isChecked()) {
					province1.clearCheck();
					province3.clearCheck();
					province4.clearCheck();
					province5.clearCheck();
					province6.clearCheck();
					province7.clearCheck();
					province8.clearCheck();
				}

				saveBtn.setEnabled(true);
				saveBtn.setOnClickListener(ConfigMyInfoActivity_2.this);
				break;
			case R.id.bt_jilin:
				provinceString = jilin.getText().toString();
				if (jilin.isChecked()) {
					province1.clearCheck();
					province3.clearCheck();
					province4.clearCheck();
					province5.clearCheck();
					province6.clearCheck();
					province7.clearCheck();
					province8.clearCheck();
				}

				saveBtn.setEnabled(true);
				saveBtn.setOnClickListener(ConfigMyInfoActivity_2.this);
				break;

			}
		}
	}

	// 黑龙江省、江苏省、浙江省、安徽省
	private class OnProvince3CheckedChangListener implements
			OnCheckedChangeListener {
		/**
		 * Third province group; it clears groups one, two and four to eight.
		 */
		@Override
		public void onCheckedChanged(RadioGroup group, int checkId) {
			if (checkId == View.NO_ID || !((RadioButton) group.findViewById(checkId)).isChecked()) return;
			switch (checkId) {
			case R.id.bt_heilongjiang:
				provinceString = heilongjiang.getText().toString();
				if (heilongjiang.isChecked()) {
					province1.clearCheck();
					province2.clearCheck();
					province4.clearCheck();
					province5.clearCheck();
					province6.clearCheck();
					province7.clearCheck();
					province8.clearCheck();
				}

				saveBtn.setEnabled(true);
				saveBtn.setOnClickListener(ConfigMyInfoActivity_2.this);
				break;
			case R.id.bt_jiangsu:
				provinceString = jiangsu.getText().toString();
				if (jiangsu.isChecked()) {
					province1.clearCheck();
					province2.clearCheck();
					province4.clearCheck();
					province5.clearCheck();
					province6.clearCheck();
					province7.clearCheck();
					province8.clearCheck();
				}

				saveBtn.setEnabled(true);
				saveBtn.setOnClickListener(ConfigMyInfoActivity_2.this);
				break;
			case R.id.bt_zhejiang:
				provinceString = zhejiang.getText().toString();
				if (zhejiang.isChecked()) {
					province1.clearCheck();
					province2.clearCheck();
					province4.clearCheck();
					province5.clearCheck();
					province6.clearCheck();
					province7.clearCheck();
					province8.clearCheck();
				}

				saveBtn.setEnabled(true);
				saveBtn.setOnClickListener(ConfigMyInfoActivity_2.this);
				break;
			case R.id.bt_anhui:
				provinceString = anhui.getText().toString();
				if (anhui.isChecked()) {
					province1.clearCheck();
					province2.clearCheck();
					province4.clearCheck();
					province5.clearCheck();
					province6.clearCheck();
					province7.clearCheck();
					province8.clearCheck();
				}

				saveBtn.setEnabled(true);
				saveBtn.setOnClickListener(ConfigMyInfoActivity_2.this);
				break;

			}
		}
	}

	// 福建省、江西省、山东省、河南省
	private class OnProvince4CheckedChangListener implements
			OnCheckedChangeListener {
		/**
		 * Fourth province group; it clears groups one to three and five to eight.
		 */
		@Override
		public void onCheckedChanged(RadioGroup group, int checkId) {
			if (checkId == View.NO_ID || !((RadioButton) group.findViewById(checkId)).isChecked()) return;
			switch (checkId) {
			case R.id.bt_fujian:
				provinceString = fujian.getText().toString();
				if (fujian.isChecked()) {
					province1.clearCheck();
					province2.clearCheck();
					province3.clearCheck();
					province5.clearCheck();
					province6.clearCheck();
					province7.clearCheck();
					province8.clearCheck();
				}

				saveBtn.setEnabled(true);
				saveBtn.setOnClickListener(ConfigMyInfoActivity_2.this);
				break;
			case R.id.bt_jiangxi:
				provinceString = jiangxi.getText().toString();
				if (jiangxi.isChecked()) {
					province1.clearCheck();
					province2.clearCheck();
					province3.clearCheck();
					province5.clearCheck();
					province6.clearCheck();
					province7.clearCheck();
					province8.clearCheck();
				}

				saveBtn.setEnabled(true);
				saveBtn.setOnClickListener(ConfigMyInfoActivity_2.this);
				break;
			case R.id.bt_shandong:
				provinceString = shandong.getText().toString();
				if (shandong.isChecked()) {
					province1.clearCheck();
					province2.clearCheck();
					province3.clearCheck();
					province5.clearCheck();
					province6.clearCheck();
					province7.clearCheck();
					province8.clearCheck();
				}

				saveBtn.setEnabled(true);
				saveBtn.setOnClickListener(ConfigMyInfoActivity_2.this);
				break;
			case R.id.bt_henan:
				provinceString = henan.getText().toString();
				if (henan.isChecked()) {
					province1.clearCheck();
					province2.clearCheck();
					province3.clearCheck();
					province5.clearCheck();
					province6.clearCheck();
					province7.clearCheck();
					province8.clearCheck();
				}

				saveBtn.setEnabled(true);
				saveBtn.setOnClickListener(ConfigMyInfoActivity_2.this);
				break;

			}
		}
	}

	// 湖北省、湖南省、广东省、海南省
	private class OnProvince5CheckedChangListener implements
			OnCheckedChangeListener {
		/**
		 * Fifth province group; it clears groups one to four and six to eight.
		 */
		@Override
		public void onCheckedChanged(RadioGroup group, int checkId) {
			if (checkId == View.NO_ID || !((RadioButton) group.findViewById(checkId)).isChecked()) return;
			switch (checkId) {
			case R.id.bt_hubei:
				provinceString = hubei.getText().toString();
				if (hubei.isChecked()) {
					province1.clearCheck();
					province2.clearCheck();
					province3.clearCheck();
					province4.clearCheck();
					province6.clearCheck();
					province7.clearCheck();
					province8.clearCheck();
				}

				saveBtn.setEnabled(true);
				saveBtn.setOnClickListener(ConfigMyInfoActivity_2.this);
				break;
			case R.id.bt_hunan:
				provinceString = hunan.getText().toString();
				if (hunan.isChecked()) {
					province1.clearCheck();
					province2.clearCheck();
					province3.clearCheck();
					province4.clearCheck();
					province6.clearCheck();
					province7.clearCheck();
					province8.clearCheck();
				}

				saveBtn.setEnabled(true);
				saveBtn.setOnClickListener(ConfigMyInfoActivity_2.this);
				break;
			case R.id.bt_guangdong:
				provinceString = guangdong.getText().toString();
				if (guangdong.isChecked()) {
					province1.clearCheck();
					province2.clearCheck();
					province3.clearCheck();
					province4.clearCheck();
					province6.clearCheck();
					province7.clearCheck();
					province8.clearCheck();
				}

				saveBtn.setEnabled(true);
				saveBtn.setOnClickListener(ConfigMyInfoActivity_2.this);
				break;
			case R.id.bt_hainan:
				provinceString = hainan.getText().toString();
				if (hainan.isChecked()) {
					province1.clearCheck();
					province2.clearCheck();
					province3.clearCheck();
					province4.clearCheck();
					province6.clearCheck();
					province7.clearCheck();
					province8.clearCheck();
				}

				saveBtn.setEnabled(true);
				saveBtn.setOnClickListener(ConfigMyInfoActivity_2.this);
				break;

			}
		}
	}

	// 四川省、贵州省、云南省、陕西省
	private class OnProvince6CheckedChangListener implements
			OnCheckedChangeListener {
		/**
		 * Sixth province group; it clears groups one to five, seven and eight.
		 */
		@Override
		public void onCheckedChanged(RadioGroup group, int checkId) {
			if (checkId == View.NO_ID || !((RadioButton) group.findViewById(checkId)).isChecked()) return;
			switch (checkId) {
			case R.id.bt_sichuan:
				provinceString = sichuan.getText().toString();
				if (sichuan.isChecked()) {
					province1.clearCheck();
					province2.clearCheck();
					province3.clearCheck();
					province4.clearCheck();
					province5.clearCheck();
					province7.clearCheck();
					province8.clearCheck();
				}

				saveBtn.setEnabled(true);
				saveBtn.setOnClickListener(ConfigMyInfoActivity_2.this);
				break;
			case R.id.bt_guizhou:
				provinceString = guizhou.getText().toString();
				if (guizhou.isChecked()) {
					province1.clearCheck();
					province2.clearCheck();
					province3.clearCheck();
					province4.clearCheck();
					province5.clearCheck();
					province7.clearCheck();
					province8.clearCheck();
				}

				saveBtn.setEnabled(true);
				saveBtn.setOnClickListener(ConfigMyInfoActivity_2.this);
				break;
			case R.id.bt_yunnan:
				provinceString = yunnan.getText().toString();
				if (yunnan.isChecked()) {
					province1.clearCheck();
					province2.clearCheck();
					province3.clearCheck();
					province4.clearCheck();
					province5.clearCheck();
					province7.clearCheck();
					province8.clearCheck();
				}

				saveBtn.setEnabled(true);
				saveBtn.setOnClickListener(ConfigMyInfoActivity_2.this);
				break;
			case R.id.bt_shanxi2:
				provinceString = shanxi2.getText().toString();
				if (shanxi2.isChecked()) {
					province1.clearCheck();
					province2.clearCheck();
					province3.clearCheck();
					province4.clearCheck();
					province5.clearCheck();
					province7.clearCheck();
					province8.clearCheck();
				}

				saveBtn.setEnabled(true);
				saveBtn.setOnClickListener(ConfigMyInfoActivity_2.this);
				break;

			}
		}
	}

	// 甘肃省、青海省、内蒙古、广西省
	private class OnProvince7CheckedChangListener implements
			OnCheckedChangeListener {
		/**
		 * Seventh province group; it clears groups one to six and eight.
		 */
		@Override
		public void onCheckedChanged(RadioGroup group, int checkId) {
			if (checkId == View.NO_ID || !((RadioButton) group.findViewById(checkId)).isChecked()) return;
			switch (checkId) {
			case R.id.bt_gansu:
				provinceString = gansu.getText().toString();
				if (gansu.isChecked()) {
					province1.clearCheck();
					province2.clearCheck();
					province3.clearCheck();
					province4.clearCheck();
					province5.clearCheck();
					province6.clearCheck();
					province8.clearCheck();
				}

				saveBtn.setEnabled(true);
				saveBtn.setOnClickListener(ConfigMyInfoActivity_2.this);
				break;
			case R.id.bt_qinghai:
				provinceString = qinghai.getText().toString();
				if (qinghai.isChecked()) {
					province1.clearCheck();
					province2.clearCheck();
					province3.clearCheck();
					province4.clearCheck();
					province5.clearCheck();
					province6.clearCheck();
					province8.clearCheck();
				}

				saveBtn.setEnabled(true);
				saveBtn.setOnClickListener(ConfigMyInfoActivity_2.this);
				break;
			case R.id.bt_neimenggu:
				provinceString = neimenggu.getText().toString();
				if (neimenggu.isChecked()) {
					province1.clearCheck();
					province2.clearCheck();
					province3.clearCheck();
					province4.clearCheck();
					province5.clearCheck();
					province6.clearCheck();
					province8.clearCheck();
				}

				saveBtn.setEnabled(true);
				saveBtn.setOnClickListener(ConfigMyInfoActivity_2.this);
				break;
			case R.id.bt_guangxi:
				provinceString = guangxi.getText().toString();
				if (guangxi.isChecked()) {
					province1.clearCheck();
					province2.clearCheck();
					province3.clearCheck();
					province4.clearCheck();
					province5.clearCheck();
					province6.clearCheck();
					province8.clearCheck();
				}

				saveBtn.setEnabled(true);
				saveBtn.setOnClickListener(ConfigMyInfoActivity_2.this);
				break;

			}
		}
	}

	// 宁夏回族自治区、新疆维吾尔自治区、西藏
	private class OnProvince8CheckedChangListener implements
			OnCheckedChangeListener {
		/**
		 * Eighth province group, with three buttons; it clears groups one to seven.
		 */
		@Override
		public void onCheckedChanged(RadioGroup group, int checkId) {
			if (checkId == View.NO_ID || !((RadioButton) group.findViewById(checkId)).isChecked()) return;
			switch (checkId) {
			case R.id.bt_ningxia:
				provinceString = ningxia.getText().toString();
				if (ningxia.isChecked()) {
					province1.clearCheck();
					province2.clearCheck();
					province3.clearCheck();
					province4.clearCheck();
					province5.clearCheck();
					province6.clearCheck();
					province7.clearCheck();
				}

				saveBtn.setEnabled(true);
				saveBtn.setOnClickListener(ConfigMyInfoActivity_2.this);
				break;
			case R.id.bt_xinjiang:
				provinceString = xinjiang.getText().toString();
				if (xinjiang.isChecked()) {
					province1.clearCheck();
					province2.clearCheck();
					province3.clearCheck();
					province4.clearCheck();
					province5.clearCheck();
					province6.clearCheck();
					province7.clearCheck();
				}

				saveBtn.setEnabled(true);
				saveBtn.setOnClickListener(ConfigMyInfoActivity_2.this);
				break;
			case R.id.bt_xizang:
				provinceString = xizang.getText().toString();
				if (xizang.isChecked()) {
					province1.clearCheck();
					province2.clearCheck();
					province3.clearCheck();
					province4.clearCheck();
					province5.clearCheck();
					province6.clearCheck();
					province7.clearCheck();
				}

				// As in the other groups, a pick here enables save and reuses this activity as the
				// click listener, so the next tap on save calls save().
				saveBtn.setEnabled(true);
				saveBtn.setOnClickListener(ConfigMyInfoActivity_2.this);
				break;

			}
		}
	}
}
