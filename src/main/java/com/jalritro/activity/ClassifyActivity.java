/*
 * Lists exercise entries fetched through ExerciseBllImpl and opens ExerciseInfoActivity for a
 * tapped row. Each load runs a GetExercise task behind a spinner, while a separate watcher thread
 * waits on it and posts a timeout toast through handler1. Both onCreate and onResume start a load,
 * so one runs on every return and two run back to back on first start. Results are turned into
 * string maps in exercise_list, which the adapter shows and the click listener reads.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.jalritro.Bll.ExerciseBll;
import com.jalritro.Bll.impl.ExerciseBllImpl;
import com.jalritro.R;
import com.jalritro.adapter.ExerciseAadpter;
import com.jalritro.entity.Exercise;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ClassifyActivity extends Activity {
	
	private ListView exercise_service_listview;
	/**
	 * GetExercise refills this list and the click listener reads it by row position. Both run on
	 * the main thread.
	 */
	private List<Map<String, String>> exercise_list = new ArrayList<Map<String, String>>();;
	private ExerciseAadpter exerciseAdapter;
	private Handler handler1 = new Handler();
	private ProgressDialog dialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.exercise);
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("正在加载");
		dialog.show();
		exercise_service_listview = (ListView) findViewById(R.id.exercise_service_listview);
		final GetExercise tast=new GetExercise();
		tast.execute();
		// The watcher waits up to 15000 ms for the task. Only a timeout acts: it shows a toast and
		// takes the spinner down through handler1 on the main thread (finishing this tab would
		// finish FirstActivity, its parent). Interrupts and task failures are ignored.
		new Thread(){
			public void run() {
				try {
					tast.get(15000, TimeUnit.MILLISECONDS );
				} catch (InterruptedException e) {
				} catch (ExecutionException e) {
				} catch (TimeoutException e) {
					handler1.post(new Runnable() {					
						@Override
						public void run() {
							Toast.makeText(ClassifyActivity.this.getApplicationContext(), "网络超时", Toast.LENGTH_SHORT).show();
							dialog.cancel();
						}
					});
				}
			}
		}.start();
		
		exercise_service_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent i =new Intent(ClassifyActivity.this,ExerciseInfoActivity.class);
				Bundle bd = new Bundle();
						// Only the name, url and type of the tapped row are passed on; id and
						// photo stay in the map.
						bd.putString("adver_name", exercise_list.get(position).get("adver_name").toString());
						bd.putString("url", exercise_list.get(position).get("url").toString());
						bd.putString("type", exercise_list.get(position).get("type").toString());
						i.putExtras(bd);
						ClassifyActivity.this.startActivity(i);
			}
		});
		
	}

	/**
	 * Time of the last back press that showed the exit hint. A value of 0 makes the first press
	 * always show it.
	 */
	private long firstime=0;
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			long secondtime = System.currentTimeMillis();
			// Two back presses no more than 2000 ms apart end the process. After a hint at 8500, a
			// press at 10000 exits, while a press at 10600 shows the hint again and restarts the
			// window.
			if (secondtime - firstime > 2000){
				Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
				firstime = System.currentTimeMillis();
				return true;
			}else{
				this.finish();
				System.exit(0);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public class GetExercise extends AsyncTask<Void, Void, List<Exercise>> {
		@Override
		protected List<Exercise> doInBackground(Void... params) {
			ExerciseBll eb = new ExerciseBllImpl();
			return eb.getExerciseInfo();
		}

		@Override
		protected void onPostExecute(List<Exercise> exercise) {
			// The list is cleared before rebuilding so that rows from an earlier load are not
			// repeated. A null result leaves it empty and the spinner up, since cancel only runs
			// in the non-null branch.
			exercise_list.clear();
			if (!(exercise == null)) {
				for (int i = 0; i < exercise.size(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("id", exercise.get(i).getId().toString());
					map.put("adver_name", exercise.get(i).getAdver_name().toString());
					map.put("url", exercise.get(i).getUrl().toString());
					map.put("type", exercise.get(i).getType().toString());
					map.put("photo", exercise.get(i).getPhoto().toString());
					exercise_list.add(map);
				}
				exerciseAdapter = new ExerciseAadpter(ClassifyActivity.this, exercise_list);
				exercise_service_listview.setAdapter(exerciseAdapter);
				dialog.cancel();
			}
		}
	}

	@Override
	protected void onResume() {
		// This reuses the dialog built in onCreate, which is already showing on first start.
		dialog.show();
		final GetExercise tast=new GetExercise();
		tast.execute();
		new Thread(){
			public void run() {
				try {
					tast.get(15000, TimeUnit.MILLISECONDS );
				} catch (InterruptedException e) {
				} catch (ExecutionException e) {
				} catch (TimeoutException e) {
					handler1.post(new Runnable() {					
						@Override
						public void run() {
							Toast.makeText(ClassifyActivity.this.getApplicationContext(), "网络超时", Toast.LENGTH_SHORT).show();
							dialog.cancel();
						}
					});
				}
			}
		}.start();
		super.onResume();
	}
	
}
