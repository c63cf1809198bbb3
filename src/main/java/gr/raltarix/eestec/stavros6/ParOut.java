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
 * Shows the parabola y = a·x² + b·x + c. The results arrive constant first, so re[0] is c and
 * re[2] is a.
 */
public class ParOut extends Activity {

	//The fields that will show the results to user
	TextView texta,textb,textc,graphTitle;
	//The parabolic regression eq 
	double[] re; //re[0] = c, re[1] = b, re[2] = a
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parperfect);
		
		//Action bar back button
		getActionBar().setDisplayHomeAsUpEnabled(true);
		//Fields init
		texta = (TextView)findViewById(R.id.textView2);
		textb = (TextView)findViewById(R.id.textView3);
		textc = (TextView)findViewById(R.id.textView4);
		graphTitle = (TextView)findViewById(R.id.title1);
		Intent i = getIntent();
		//Get "m" from previous activity
		int m = i.getIntExtra("m", 5);
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(m);
		re = i.getDoubleArrayExtra("results");
		//Show the results to user
		texta.setText("a = " + nf.format(re[2]));
		textb.setText("b = " + nf.format(re[1]));
		textc.setText("c = " + nf.format(re[0]));
		
		double[] x = i.getDoubleArrayExtra("x");
		double[] y = i.getDoubleArrayExtra("y");
		//Get the points to make a good graph
		double x0,x1,min = x[0], max = x[x.length-1], range = max - min;
		// min and max come from the first and last x, so x must arrive sorted. The curve is
		// widened by 20% of the range on each side.
		x0 = min - 0.20*range;
		x1 = max + 0.20*range;
		//100 points for the parabolic
		double gran = (x1-x0)/99;
		//The array to draw
		DataPoint[] dpp = new DataPoint[100];
		//Ok make the 100 points
		for(int k = 0; k < 100; k++)
			dpp[k] = new DataPoint(x0+k*gran, par(x0+k*gran));
		//The graph components
		GraphView graph = (GraphView) findViewById(R.id.graph);
		graphTitle.setText("y = " + nf.format(re[2]) + "x^2 + " + nf.format(re[1]) + "x + " + nf.format(re[0]));
		LineGraphSeries<DataPoint> series = new LineGraphSeries<DataPoint>(dpp);
		graph.addSeries(series);
		//Put the points that we want to show to the user
		DataPoint[] dp = new DataPoint[x.length];
		for(int k=0; k<dp.length; k++)
			dp[k]= new DataPoint(x[k],y[k]);
		//Pretty stuff
		PointsGraphSeries<DataPoint> points = new PointsGraphSeries<DataPoint>(dp);
		graph.addSeries(points);
		points.setShape(PointsGraphSeries.Shape.POINT);
		points.setColor(Color.RED);
		points.setSize(10.0f);
		graph.getViewport().setScalable(true);
		graph.getViewport().setScrollable(true);
	}
	//Like expo at Output.java
	private double par(double d) {
		// Reads the field re, so re must be set before the curve is built.
		return re[2]*d*d+re[1]*d+re[0];
	}

}
