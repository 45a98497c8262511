/*
 * Lets the user pick an upload category from a grid of radio buttons and returns the choice to the
 * calling activity. A background task fills the static datas list, either from the cached copy or
 * by fetching and parsing category XML. The adapter then binds one radio per category and checks
 * the one whose name matches the "cate_name" extra. A click looks the category up by its label and
 * finishes with its id and name as the result. checkedRadio is shared between getView and the
 * handler, which sets the check later on the main thread.
 */
package com.youku.pad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.youku.pad.data.Category;
import com.youku.pad.data.UploadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityUploadSelectCategory extends Activity {
	
	/**
	 * Static, so the list outlives this activity: once it is non-empty, later openings skip the
	 * network fetch. getView indexes it by adapter position, so it must stay in step with the
	 * adapter's rows.
	 */
	public static List<Category> datas = new ArrayList<Category>();
	/**
	 * Taken from the "cate_name" extra. getView calls equals on it, so the launching intent needs
	 * to carry that extra.
	 */
	String cur_category;
	int choiceId;
	String choiceName;
	
	GridView gridView = null;
	Button return_btn = null;
	LinearLayout return_btn_layout = null;
	RadioButton checkedRadio = null;
	ProgressBar progressBar = null;
	
	/**
	 * Message 0 shows the toast text posted by alert under "ToastMsg". Message 1 checks
	 * checkedRadio, which getView set just before posting it, so the check is applied after
	 * getView returns.
	 */
	private Handler msgHandler = new Handler() {
		 @Override
		 public void handleMessage(Message msg) {
			  switch(msg.what) {
			  case 0:
			   Toast.makeText(ActivityUploadSelectCategory.this.getApplicationContext(),msg.getData().getString("ToastMsg"), 1).show();
			   break;
			  case 1:
			   if (checkedRadio != null) {
				   checkedRadio.setChecked(true);
			   }
			   break;
			  default:
			   break;
			  }
		 }
	};
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Window features must be requested before content is set, so these calls come ahead of
    	// setContentView.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
    	
        super.onCreate(savedInstanceState);
        LinearLayout rootView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.upload_select_category, null);
        setContentView(rootView);

        gridView = (GridView) rootView.findViewById(R.id.upload_select_category_gridview);
        return_btn = (Button) rootView.findViewById(R.id.upload_select_category_return);
    	return_btn.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			finish();
    		}
    	});
    	return_btn_layout = (LinearLayout) rootView.findViewById(R.id.upload_select_category_return_layout);
    	return_btn_layout.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			finish();
    		}
    	});

    	cur_category = this.getIntent().getStringExtra("cate_name");
    	
    	progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
    	new AsyncTask<Void,Void,List<Category>>() {

			@Override
			protected void onPreExecute() {
				progressBar.setVisibility(View.VISIBLE);
			}
			
			@Override
			protected List<Category> doInBackground(Void... paras) {
				// A null result from parsing signals failure; onPostExecute then shows a tip and
				// closes the screen.
				return datas.size() > 0 ? datas : UploadUtil.getCatesFromXml( new UploadApi().getCategory() );
			}

			@Override
			protected void onPostExecute(List<Category> result) {
				progressBar.setVisibility(View.GONE);
				if (result != null) {
					// Stored back into the static cache so the next opening reuses it without
					// fetching.
					datas = result;
					ArrayList<Map<String, Object>> lstImageItem = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < datas.size(); i++)
					{
						Map<String, Object> map = new HashMap<String, Object>();
						// Each row map holds only the name under "RadioButton". getView does not
						// call super, so this binding is superseded by reading datas directly.
						map.put("RadioButton", datas.get(i).getName());
						lstImageItem.add(map);
					}
					
					MySimpleAdapter saImageItems = new MySimpleAdapter(getApplicationContext(),
							lstImageItem,// 数据来源
							R.layout.upload_gridview_item,

							// 动态数组与ImageItem对应的子项
							new String[] {"RadioButton"},

							new int[] {R.id.radioButton});
					gridView.setAdapter(saImageItems);
				} else {
					Youku.showTips(R.string.upload_get_category_failure);
					finish();
				}
			}
		}.execute();
    }
    
    /**
     * The caller receives the chosen id under "cate_id" and the name under "cate_name", with
     * RESULT_OK.
     */
    private void finishAndReturn() {
    	Intent intent = new Intent();
    	intent.putExtra("cate_id", choiceId);
    	intent.putExtra("cate_name", choiceName);
		setResult(Activity.RESULT_OK, intent);
		finish();
    }
    
    private class MySimpleAdapter extends SimpleAdapter {
    	private LayoutInflater inflater;
    	
    	public MySimpleAdapter(Context context, List<? extends Map<String, ?>> data,
				int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
			inflater = LayoutInflater.from(context);
		}
    	
    	/**
    	 * Recycled views keep the listener and checked state of the row they last showed. For that
    	 * reason the text, listener and checked state are all reset here on every call.
    	 */
    	public View getView(int position, View convertView, ViewGroup parent) {
    	
    		if (convertView == null) {
    			convertView = inflater.inflate(R.layout.upload_gridview_item, null);
    		}
			Category cate =  datas.get(position);
			RadioButton radio = (RadioButton) convertView.findViewById(R.id.radioButton);
			radio.setText(cate.getName());
			radio.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The category is found by label, not position, and the first equal name wins.
					// If two categories share a name, the earlier one's id is returned.
					String clickRadioButtonText = ((RadioButton)v).getText().toString(); 
					for(int j = 0; j < datas.size(); j++) {
						Category cate =  datas.get(j);
						if (clickRadioButtonText.equals(cate.getName())) {
							choiceId = cate.getId();
							choiceName = cate.getName();
							finishAndReturn();
							break;
						}
					}
					
				}
			});
			if(cur_category.equals(cate.getName())) {
				checkedRadio = radio;
				Message msg = new Message();
				msg.what = 1;
				msgHandler.sendMessage(msg);
			} else {
				// A recycled radio may have been the checked one. It is unchecked, and the
				// checkedRadio reference is dropped, so a pending message 1 cannot check a row now
				// showing another category.
				radio.setChecked(false);
				if (checkedRadio == radio) {
					checkedRadio = null;
				}
			}

    		return convertView;
    	}
    }

    /**
     * The argument is turned into text by string concatenation, so a null argument shows as
     * "null". The toast itself is shown on the handler's thread.
     */
    public void alert(Object msgString)
    {
  	   Message msg = new Message();  
  	   Bundle data = new Bundle();
  	   data.putString("ToastMsg", msgString+""); //往Bundle中存放数据  
  	   msg.what = 0;
  	   msg.setData(data); //mes利用Bundle传递数据  
  	   msgHandler.sendMessage(msg); //用activity中的handler发送消息
    }
    
}
