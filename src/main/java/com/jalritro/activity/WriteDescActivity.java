/*
 * Edits a free-text order note kept in the static desc field, which outlives this activity and
 * starts with a default request. The text box is filled from desc on open, submit copies the
 * edited text back into desc, and the return button leaves desc unchanged. Both buttons report
 * RESULT_OK, so the result code does not tell them apart.
 */
package com.jalritro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalritro.R;

/*
 * 填写订单说明
 */
public class WriteDescActivity extends Activity {

	private LinearLayout llReturn;//返回按钮
	private EditText etDesc;
	private Button btnSubmit;
	public static String desc="麻烦尽量快点，谢谢！";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.writedesc);
		
		llReturn = (LinearLayout) findViewById(R.id.myset_return_Linear);//返回按钮
		etDesc = (EditText) findViewById(R.id.etDesc);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		
		etDesc.setText(desc);
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				desc = etDesc.getText().toString();
				setResult(RESULT_OK);
				finish();
			}
		});
		
		//返回按钮
		llReturn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				setResult(RESULT_OK);
				finish();
			}
		});
	}
	
	
}
