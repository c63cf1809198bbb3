/*
 * Lets the user pick a digit limit on a seek bar from 0 to 10 and one of three equation types in a
 * radio group, restoring both from default shared preferences on start. The radio choice is kept
 * in e as 0, 1 or 2. Choosing a menu item saves both controls and returns e and the bar value to
 * the caller with RESULT_OK, while onStop sets RESULT_CANCELED.
 */
package gr.raltarix.eestec.stavros6;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

public class Settings extends Activity implements OnSeekBarChangeListener, OnCheckedChangeListener{

	SeekBar digits;
	RadioGroup equtype;
	/**
	 * Index of the checked radio button; it stays unchanged if an unknown id is checked.
	 */
	int e=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		digits = (SeekBar)findViewById(R.id.seekBar1);
		equtype = (RadioGroup)findViewById(R.id.equtype);
		digits.setMax(10);
		equtype.check(R.id.radioButton1);
		digits.setOnSeekBarChangeListener(this);
		equtype.setOnCheckedChangeListener(this);
		// Called after the listeners are attached, so restoring a saved radio id fires
		// onCheckedChanged and sets e to match; for example, a saved radioButton3 gives e=2.
		loadPrefs();
		
	}
	
	private void loadPrefs(){
	      SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
	      int groupValue = sp.getInt("groupValue", R.id.radioButton1);
	      // Defaults give the first radio button and a full bar of 10 when nothing was saved yet.
	      int barProgress = sp.getInt("barProgress", 10);
	      equtype.check(groupValue);
	      digits.setProgress(barProgress);
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedValue) {
		switch (checkedValue)
		{
		case R.id.radioButton1:e=0;break;
		case R.id.radioButton2:e=1;break;
		case R.id.radioButton3:e=2;break;
		}	
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}
	
	private void savePrefs(String key, int value) {
	      SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
	      SharedPreferences.Editor editor = sp.edit();
	      editor.putInt(key, value);
	      // commit writes synchronously, so the value is stored before the activity finishes.
	      editor.commit();
	   }
	
	protected void onStop() {
	      super.onStop();
	      Intent i = getIntent();	
	      setResult(RESULT_CANCELED,i);
		}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.sett, menu);
		return true;
	}
	
	// Any menu item saves the settings and returns them to the caller
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    super.onOptionsItemSelected(item);
		savePrefs("barProgress", digits.getProgress());
		savePrefs("groupValue", equtype.getCheckedRadioButtonId());
         Intent i = getIntent();	
         i.putExtra("e",e);
         // Sent as maxdis, in the range 0 to 10 set by setMax.
         i.putExtra("maxdis", digits.getProgress());
         setResult(RESULT_OK, i);
         finish();
	   return true;
	}
}
