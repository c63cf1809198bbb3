package gr.raltarix.eestec.stavros6;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;
import com.jjoe64.graphview.series.PointsGraphSeries;

import java.text.NumberFormat;

/**
 * Shows the exponential fit y = k·e^(l·x). re holds l, δl, k and δk, which are a, da, b and db
 * from NewMain.
 */
public class Output extends Activity {

	//Similar android interface like other graph apps
	TextView textl,textdl,textk,textdk,graphTitle;
	//To keep results (the array re[])
	double[] re;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exp_out);
		
		//For back button to work
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		//The gui components
		textl = (TextView)findViewById(R.id.textl);
		textdl = (TextView)findViewById(R.id.textdl);
		textk = (TextView)findViewById(R.id.textk);
		textdk = (TextView)findViewById(R.id.textdk);
		graphTitle = (TextView)findViewById(R.id.title1);
		//The intent received
		Intent i = getIntent();
		//Getting the "m"
		int m = i.getIntExtra("m", 5);
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(m);
		//Get the results (y=ke^[lx] with k!=0)
		re = i.getDoubleArrayExtra("results");
		
		textl.setText("l = " + nf.format(re[0]));
		textdl.setText("\u03b4l = " + nf.format(re[1]));
		textk.setText("k = " + nf.format(re[2]));
		textdk.setText("\u03b4k = " + nf.format(re[3]));
		//exp() needs x points
		double[] x = i.getDoubleArrayExtra("x");
		//Get received data points to show on the graph
		double[] y = i.getDoubleArrayExtra("y");
		//To make the graph look good
		double x0,x1,min = x[0], max = x[x.length-1], range = max - min;
		// Takes min and max from the first and last x, so x must be sorted. Each end is widened by
		// 20% of the range.
		x0 = min - 0.20*range;
		x1 = max + 0.20*range;
		//To transform the exponential to many points (100)
		double gran = (x1-x0)/99;
		DataPoint[] dpp = new DataPoint[100];
		for(int k = 0; k < 100; k++)
			//Putting the exponential points in array to draw them
			dpp[k] = new DataPoint(x0+k*gran, expo(x0+k*gran));
		//Graph's GUI stuff
		GraphView graph = (GraphView) findViewById(R.id.graph);
		graphTitle.setText("y = " + nf.format(re[2]) + " * exp(" + nf.format(re[0]) + "x)");
		LineGraphSeries<DataPoint> series = new LineGraphSeries<DataPoint>(dpp);
		graph.addSeries(series);
		
		DataPoint[] dp = new DataPoint[x.length];
		for(int k=0; k<dp.length; k++)
			dp[k]= new DataPoint(x[k],y[k]);
		
		PointsGraphSeries<DataPoint> points = new PointsGraphSeries<DataPoint>(dp);
		graph.addSeries(points);
		points.setShape(PointsGraphSeries.Shape.POINT);
		points.setColor(Color.RED);
		points.setSize(10.0f);
		graph.getViewport().setScalable(true);
		graph.getViewport().setScrollable(true);
	}
	//the formula that draws the graph
	private double expo(double d) {
		// Reads the field re, which must be set before the curve is sampled.
		return re[2]*Math.exp(re[0]*d);
	}

}
