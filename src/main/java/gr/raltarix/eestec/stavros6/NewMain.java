package gr.raltarix.eestec.stavros6;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;

/**
 * Collects points, fits the chosen model and starts the matching result activity.
 */
public class NewMain extends Activity implements View.OnClickListener{
	
	Intent s,i;						//Intents to start and communicate with Activities
	Button savePoints;				//Button to save points
	EditText editxv,edityv;			//The points to be enterd using editTexts
	TextView tPoints;				//Show the points that the user has added
	double[] x,y,g,xp,yp;			//The vectors of the points
	double a,b,da,db;				//The results
	/**
	 * Selects both the fit in finishIt and the activity in showResults; values other than 0, 1 and
	 * 2 do nothing in either.
	 */
	int e=0;						//Equation type. 0 linear, 1 exponential, 2 parabolic
	int count=0;					//count the points.
	int maxdis = 10;				//How many digits after "." we want to show to the user
	String xv,yv,sPoints="";		//Strings to contain the whole string that represents all the points.
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main2_rev);	//The layout
        //All the widgets and resources init
        editxv = (EditText)findViewById(R.id.editText1);
        edityv = (EditText)findViewById(R.id.editText2);
        tPoints = (TextView)findViewById(R.id.points);
        savePoints = (Button) findViewById(R.id.next);
        // Holds up to 50 points; "next" stops being clickable once count reaches 49, until done or clear lowers it.
        x = new double[50];			//Initialize the arrays that contain x and y.
        y = new double[50];			//TODO Smart initializing to reduce RAM costs and make it scalable.
        g = new double[3];
        
        //Get settings from the settings menu
		loadPrefs();
    }
	//Load the settings from memory (e and maxdis will be used to determine graph type and digits)
	private void loadPrefs() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		e = sp.getInt("e", 0);
		maxdis = sp.getInt("maxdis", 10);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.done: //The event occuring when the user clicks "done"
				//The lack of points prevents the user from starting the calculations
				if(count<3){
					Toast.makeText(this,"No reason to give 0 or 1 or 2 points.",Toast.LENGTH_LONG).show();
					break;
				}
				//Make the calculations
				finishIt();
				//Sort the points by x for the graph
				prepareDataForGraph();
				//Clean points string
				sPoints = "";
				// Must come after finishIt and prepareDataForGraph, which both read count. The x
				// and y arrays are not cleared; new points overwrite them from index 0.
				count = 0;
				savePoints.setClickable(true);
				//Show the results
				showResults();
				break;
			case R.id.next: 
				//Don't let the user click "next" without throwing numbers first.
				if(editxv.getText().toString().equals("") || edityv.getText().toString().equals("")){
					Toast.makeText(this,"Please complete the fields!", Toast.LENGTH_LONG).show();
					break;
				}
				// These inputs pass the empty check, but Double.parseDouble would throw on them.
				if(editxv.getText().toString().equals(".") || edityv.getText().toString().equals(".") ||
						editxv.getText().toString().equals("-") || edityv.getText().toString().equals("-") ||
						editxv.getText().toString().equals("-.") || edityv.getText().toString().equals("-.")){
					Toast.makeText(this,"Not a valid number!", Toast.LENGTH_LONG).show();
					break;
				}
				//Get the strings from the editTexts
				xv = editxv.getText().toString();
				yv = edityv.getText().toString();
				//Create a "(x,y)"-like string format and add it to the whole points string (as the user enters them)
				sPoints += " (" + xv + "," + yv +") ";
				//Save the point to the appropriate position in the array.
				x[count] = Double.parseDouble(xv);
				y[count] = Double.parseDouble(yv);
				//Reset editTexts
				editxv.setText("");
				edityv.setText("");
				//We have one point more
				count++;
				//Don't let the user enter too many points.
				if(count==49)
					savePoints.setClickable(false);
				break;
		}
		// Runs after every click, including rejected ones.
		tPoints.setText(sPoints);		//Show the points to the user.
	}
	
/*
 * Just a simple bubblesort to order x and y to xp and yp
 * xp will be a sorted array version of x
 * yp will be the y for the x that has the same position with that in x
 */
	private void prepareDataForGraph() {
		//Initialize the needed graph arrays
		xp = Arrays.copyOf(x, count);
		yp = Arrays.copyOf(y, count);
		//Bubble sort
		int n = count;
		double temp;
		// Swaps yp along with xp so each pair stays matched. Only the graph uses the sorted
		// copies; the fits sum over x and y, where order does not matter.
		for(int c=0; c<(n-1); c++){
			for(int d=0; d<(n-c-1); d++){
				if(xp[d]>xp[d+1]){
					temp = xp[d];
					xp[d] = xp[d+1]; xp[d+1] = temp;
					temp = yp[d];
					yp[d] = yp[d+1]; yp[d+1] = temp;
				}
			}
		}
		
	}
	
	//To save preferences to memory
	private void savePrefs(String s,int n) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt(s, n);
		edit.commit();
	}
	
	//To receive changes from "Settings"
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches startActivityForResult in onOptionsItemSelected. The prefs are
		// reloaded even when the result is not OK.
		if (requestCode == 1) {
			if(resultCode == RESULT_OK){
				e = data.getIntExtra("e", 0);
				maxdis = data.getIntExtra("maxdis", 10);
				//Save the values to memory
				savePrefs("e",e);
				savePrefs("maxdis",maxdis);
			}
			//Maybe some of the values were changed
			loadPrefs();
		}
		
	}
	//Creates the appropriate intent w/vars (depending on the e value) and calls the appropriate Activity
	private void showResults() {
		double[] re;	//What we will send to the other Activities as results
		switch(e){
			case 0: //Linear
				re = new double[]{a,da,b,db};	//Put the results to array to send
				i = new Intent("android.intent.action.LINGRAPH");
				i.putExtra("results", re);	//Put the results to the intent
				//Need the x and y points for the graph and m
				i.putExtra("x", xp);
				i.putExtra("y", yp);
				i.putExtra("m", maxdis);
				startActivity(i);
				break;
			case 1:	//Exponential
				re = new double[]{a,da,b,db};
				i = new Intent("android.intent.action.OUTPUT");
				i.putExtra("results", re);
				i.putExtra("x", xp);
				i.putExtra("y", yp);
				i.putExtra("m", maxdis);
				startActivity(i);
				break;
			case 2: //Parabolic
				re = new double[]{g[0],g[1],g[2]};
				i = new Intent("android.intent.action.PAROUT");
				i.putExtra("results", re);
				i.putExtra("m", maxdis);
				i.putExtra("x", xp);
				i.putExtra("y", yp);
				startActivity(i);
				break;
		}
		
	}
	//Calculate linear regression variables
	private void linear() {
		double Sx=0,Sy=0,Sxy=0,Sx2=0, D1, yy, S=0;
		int i;
		for(i = 0; i<count; i++){
			Sx += x[i]; Sy += y[i]; Sxy += x[i]*y[i]; Sx2 += x[i]*x[i];
		}
		// D1 = n·Σx² − (Σx)², which is zero when all x are equal. For example, x = 1,2,3 gives
		// 3·14 − 36 = 6.
		D1 = count*Sx2-(Sx*Sx);
		a = (count*Sxy-Sx*Sy)/D1;
		b = (Sx2*Sy-Sx*Sxy)/D1;
		for(i=0;i<count;i++)
			S += (y[i]-a*x[i]-b)*(y[i]-a*x[i]-b);
		// Residual standard error over count-2 degrees of freedom, since two parameters were
		// fitted; with 3 points it divides by 1.
		yy = Math.sqrt(S/(count-2));
		// These are the standard errors of b (intercept) and a (slope).
		db = yy*Math.sqrt(Sx2/D1);
		da = yy*Math.sqrt(count/D1);
	}
	//The same with linear but moved to "y-y0<=>ln(y)-ln(y0)"
	private void exponential() {
		// z has the same capacity of 50 as x and y.
		double Sx=0,Sz=0,Sxz=0,Sx2=0,D1,S=0,z[]=new double[50],k;
		int i;
		for(i = 0; i<count; i++){
			// The log of a y ≤ 0 is NaN or -Infinity, so this fit only makes sense for positive y.
			z[i]=Math.log(y[i]);
			Sx += x[i]; Sz += z[i]; Sxz += x[i]*z[i]; Sx2 += x[i]*x[i];
		}
		D1=count*Sx2-(Sx*Sx);
		a = (count*Sxz-Sx*Sz)/D1;
		k = (Sx2*Sz-Sx*Sxz)/D1;
		// ln y = a·x + k, so y = b·e^(a·x) with b = e^k.
		b = Math.exp(k);
		for(i=0;i<count;i++)
			S += (z[i]-a*x[i]-k)*(z[i]-a*x[i]-k);
		double xx = Math.sqrt(S/(count-2));
		double dk = xx*Math.sqrt(Sx2/D1);
		da = xx*Math.sqrt(count/D1);
		// db is taken from the upper bound e^(k+dk); after exp the error is not symmetric around
		// b.
		db = Math.exp(k+dk)-b;
	}
	private void parabolic() {
		double Sx=0,Sy=0,Sxy=0,Sx2=0,Sx3=0,Sx4=0,Sx2y=0;
		for(int i = 0; i<count; i++){
			Sx += x[i];
			Sy += y[i];
			Sxy += x[i]*y[i];
			Sx2 += x[i]*x[i];
			Sx3 += x[i]*x[i]*x[i];
			Sx4 += x[i]*x[i]*x[i]*x[i];
			Sx2y += x[i]*x[i]*y[i];
		}
		// The normal equations for y = g0 + g1·x + g2·x², as an augmented 3×4 matrix. This local a
		// hides the field a.
		double[][] a = new double[3][4];
		a[0][0]=count;
		a[0][1]=Sx;
		a[0][2]=Sx2;
		a[0][3]=Sy;
		a[1][0]=Sx;
		a[1][1]=Sx2;
		a[1][2]=Sx3;
		a[1][3]=Sxy;
		a[2][0]=Sx2;
		a[2][1]=Sx3;
		a[2][2]=Sx4;
		a[2][3]=Sx2y;
		gauss(a);
	}
	//A simple algorithm to solve the parabolic regression's matrix
	private void gauss(double[][] A){
		double p;
		for(int k=0;k<2;k++)
			for(int i=k+1;i<3;i++){
				p = A[i][k]/A[k][k];
				for(int j=k;j<4;j++)
					A[i][j] -= A[k][j]*p;
			}
		g[2]=A[2][3]/A[2][2];
		for(int i=1;i>=0;i--){
			double s=0;
			for(int j=i+1;j<3;j++){
				s += A[i][j]*g[j];
				// g[i] is reassigned on every j; the value kept is the one from the last j, after
				// all of s has been summed.
				g[i]=(A[i][3]-s)/A[i][i];
			}
		}
	}
	//Calls the appropriate function to calculate results
	private void finishIt() {
		switch(e){
			case 0: linear(); break;
			case 1: exponential(); break;
			case 2: parabolic(); break;
		}
	}
	
	//Action bar creation
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
	    getMenuInflater().inflate(R.menu.activity_main, menu);	//Main menu
		return true;
	}
	//The items of the main menu
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	super.onOptionsItemSelected(item);
    	switch(item.getItemId()){
    		case R.id.menu_settings:
    			s = new Intent("android.intent.action.SETTINGS");
    			startActivityForResult(s, 1);
    			break;
    		case R.id.clear:
    			//Remove the last point from the points string
    			if(count>0){
    				int z = 0;
    				// Scans back to the '(' of the last point; substring(0, z-1) also drops the
    				// space before it. For example, " (1,2)  (3,4) " finds '(' at 8 and leaves "
    				// (1,2) ".
    				for(z = sPoints.length()-1; sPoints.charAt(z)!='('; z--);
    				sPoints = sPoints.substring(0, z-1);
    				count--;
    				savePoints.setClickable(true);
    				tPoints.setText(sPoints);
    			}
    	}
    	return true;
    }
}
