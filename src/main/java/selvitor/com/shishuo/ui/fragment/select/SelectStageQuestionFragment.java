/*
 * Draws a question for a lesson and times the preparation before an answer is recorded. The draw
 * button sends a request built from the host activity's lesson types, this fragment's level and
 * the logged-in user. A successful reply stores an intent for the recording screen and the
 * question's image URLs, and shows the question text. The start and record areas both depend on
 * that stored intent: one starts the countdown, and the other stops it and opens the recorder.
 * Failed replies end in toasts, and an authentication error sends the user back to the first
 * screen.
 */
package selvitor.com.shishuo.ui.fragment.select;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import selvitor.com.shishuo.R;
import selvitor.com.shishuo.bussiness.Pipe;
import selvitor.com.shishuo.bussiness.bean.MetaQuestion;
import selvitor.com.shishuo.bussiness.bean.request.ChooseLesson2;
import selvitor.com.shishuo.bussiness.bean.response.LessonResp;
import selvitor.com.shishuo.bussiness.bo.BoBase;
import selvitor.com.shishuo.common.GlobalData;
import selvitor.com.shishuo.common.Helper;
import selvitor.com.shishuo.ui.activity.FirstActivity_2;
import selvitor.com.shishuo.ui.activity.PhotoPagerActivity;
import selvitor.com.shishuo.ui.activity.VideoRecorderActivity_2;

@SuppressLint("ValidFragment")
public class SelectStageQuestionFragment extends Fragment{

	private TextView tvMin;
	private TextView tvSec;
	private TextView tvDot;
	private TextView tvQuestion;
	private CountDownTimer countDownTimer;
	/**
	 * Intent for the recording screen. It stays null until a draw succeeds, and the start and
	 * record buttons check for that. The constructor's intent argument is not stored in this
	 * field.
	 */
	private Intent intent;
	private BoBase<LessonResp> bo=new BoBase<LessonResp>();
	private int lessonLevel;
	private Handler handler;
	private String[] photoUrl;
	
	@SuppressLint("ValidFragment")
	public SelectStageQuestionFragment(Intent intent,int lessonLevel) {
		// The level goes into this field, which every draw request reads, and also into the
		// caller's intent as an extra.
		this.lessonLevel=lessonLevel;
		intent.putExtra("lessonLevel", lessonLevel);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		return inflater.inflate(R.layout.fragment_select_questions, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {		
		super.onActivityCreated(savedInstanceState);
		init();
		handler=new Handler();
		// five-minute countdown, shown in red during the last 30 seconds
		countDownTimer=new CountDownTimer(300*1000, 1000) {
			public void onTick(long millisUntilFinished) {
				if (millisUntilFinished<30*1000) {
					tvMin.setTextColor(Color.RED);
					tvSec.setTextColor(Color.RED);
					tvDot.setTextColor(Color.RED);
				}
				// Example: with 65,000 ms left, this gives 65 / 60 = 1 minute and 65 % 60 = 5
				// seconds, padded to "01" and "05". The int cast binds to the seconds count before
				// the modulo is taken.
				String min=String.valueOf((int)(millisUntilFinished/1000/60));
				String sec=String.valueOf((int)(millisUntilFinished/1000)%60);
				if(min.length()<2)
					min="0"+min;
				if(sec.length()<2)
					sec="0"+sec;
				tvMin.setText(min);
				tvSec.setText(sec);
			}
			
			public void onFinish() {
				// When time runs out, the colours go back from the red warning state to grey.
				tvMin.setTextColor(Color.parseColor("#555555"));
				tvSec.setTextColor(Color.parseColor("#555555"));
				tvDot.setTextColor(Color.parseColor("#555555"));
				tvMin.setText("00");
				tvSec.setText("00");
			}
		};
		getView().findViewById(R.id.lookup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null photoUrl shows a toast, while an empty array does nothing. Each draw clears
				// photoUrl; it is set only when the drawn question has thumbnails.
				if(photoUrl!=null)
				{
					if(photoUrl.length>0){
						Intent photoIntent = new Intent(getActivity(), PhotoPagerActivity.class);
						photoIntent.putExtra("photo_urls", photoUrl);
						// The photo viewer opens on the first image.
						photoIntent.putExtra("photo_state_position", 0);
						startActivity(photoIntent);
					}
				}
				else
					Toast.makeText(getActivity(), "题目无图片",Toast.LENGTH_SHORT).show();
					
			}
		});
		getView().findViewById(R.id.linearLayout1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The countdown can only start once a question has been drawn.
				if (intent!=null)
					countDownTimer.start();
				else
					Toast.makeText(getActivity(), "请先抽题",Toast.LENGTH_SHORT).show();
			}
		});
		getView().findViewById(R.id.linearLayout2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (intent!=null) {
					// The countdown is cancelled before the recorder opens, so it does not keep
					// ticking behind it.
					countDownTimer.cancel();
					startActivity(intent);
				}
				else
					Toast.makeText(getActivity(), "请先抽题",Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onDestroyView() {
		// A countdown still running when the screen goes would go on updating its views.
		countDownTimer.cancel();
		super.onDestroyView();
	}

	private void init() {
		tvMin=(TextView)getView().findViewById(R.id.tv_min);
		tvSec=(TextView)getView().findViewById(R.id.tv_sec);
		tvDot=(TextView)getView().findViewById(R.id.tv_dot);
		tvQuestion=(TextView)getView().findViewById(R.id.tv_question);

		getView().findViewById(R.id.bt_start_select_question).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				updateData();
			}
		});
	}
	
	public void updateData(){				
		ChooseLesson2 req=new ChooseLesson2();
		// With no logged-in user, the request goes out without a user ID or token.
		if(GlobalData.instance().getLoginUser()!=null){
			req.setUserID(GlobalData.instance().getLoginUser().getUserID());
			req.setToken(GlobalData.instance().getLoginUser().getToken());
		}
				
		// Lesson types come from the host activity's intent and default to 0 when absent.
		req.setLessonType1(getActivity().getIntent().getIntExtra("lessonType1", 0));
		req.setLessonType2(getActivity().getIntent().getIntExtra("lessonType2", 0));
		req.setLessonLevel(lessonLevel);
		bo.request("/lesson/choose", req, new LessonResp(), new Pipe() {
			// Reads the intent field only when it runs, so it shows the question from the latest
			// successful draw.
			Runnable runnableUI=new Runnable() {	
				@Override
				public void run() {
					tvQuestion.setText(intent.getStringExtra("questionContent"));
				}
			};
			
			@Override
			public void complete(Object owner, Object data, int success) {
				
                LessonResp lessonResp=(LessonResp)data;
				
				// A non-negative success code counts as a good reply. SERVER_ERROR is split
				// further by its payload, and any other code is reported as a network problem.
				if(success>=0){
					
					intent=new Intent(getActivity(), VideoRecorderActivity_2.class);
					intent.putExtra("lessonType2", getActivity().getIntent().getIntExtra("lessonType2", 0));
					intent.putExtra("lessonType1", getActivity().getIntent().getIntExtra("lessonType1", 0));
					
					
					photoUrl=null;
					MetaQuestion metaQuestion=lessonResp.getQuestion();
					if(metaQuestion!=null){
						intent.putExtra("questionID", metaQuestion.getQuestionID());
						intent.putExtra("questionContent", metaQuestion.getQuestionContent());
						if(metaQuestion.getThumbnails().length>0){
							photoUrl=new String[metaQuestion.getThumbnails().length];
							for (int i = 0; i < photoUrl.length; i++) {
								// Each thumbnail string is appended to a fixed host base to form
								// the URL the photo viewer loads.
								photoUrl[i]="http://media.example:8090"+metaQuestion.getThumbnails()[i];
							}
						}
					}
					else{
						// When the reply has no question, fixed placeholder values go into the
						// intent, so the recorder can still be opened.
						intent.putExtra("questionID","questionID_from_client_for_test");
						intent.putExtra("questionContent","请宣讲一个英语演讲");
					}
					// The text reaches the view through handler, which was made on the main thread
					// in onActivityCreated. So the update runs on that thread, whatever thread
					// complete is called on.
					new Thread(){
						@Override
						public void run() {
							handler.post(runnableUI);
						}
					}.start();			
					
				}else if(success==Pipe.SERVER_ERROR){
					if(data==null)
						Helper.showToastOnUiThread(getActivity(), "数据访问出错，请重试");
					else if(lessonResp.getErrcode()==1){
						Helper.showToastOnUiThread(getActivity(), "权限认证错误，请重新登陆");
						// After the authentication toast, the first screen opens and this activity
						// finishes, both on the UI thread.
						getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								startActivity(new Intent(getActivity(), FirstActivity_2.class));
								getActivity().finish();
							}
						});
					}
					else if (lessonResp.getErrcode()==2) {
						Helper.showToastOnUiThread(getActivity(), "请求数据失败");
					}
				}
				else{
					Helper.showToastOnUiThread(getActivity(), "请求数据失败，请检查网络或重试");
				}
			}
		});
	}
	
}
