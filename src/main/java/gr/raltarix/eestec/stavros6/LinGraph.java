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
 * Shows the linear fit y = ax + b with its uncertainties, and draws the fitted line over the
 * received points.
 */
public class LinGraph extends Activity {
	
	//TextViews to print a,da,b,db to the user
	TextView texta,textda,textb,textdb,graphTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perfect);
		
		//For Action Bar back
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		//Links to display results
		texta = (TextView)findViewById(R.id.texta);
		textda = (TextView)findViewById(R.id.textda);
		textb = (TextView)findViewById(R.id.textb);
		textdb = (TextView)findViewById(R.id.textdb);
		graphTitle = (TextView)findViewById(R.id.title1);
		//Get received resluts
		Intent i = getIntent();
		double[] x = i.getDoubleArrayExtra("x");	//The x points (for the graph)
		double[] y = i.getDoubleArrayExtra("y");	//The y points (for the graph)
		int m = i.getIntExtra("m", 5);				//The digits to print after ","
		
		// At most m digits after the decimal point; m is 5 when the extra is absent.
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(m);
		//Get results from intent: re[0]=a, re[1]=da, re[2]=b, re[3]=db
		double[] re = i.getDoubleArrayExtra("results");
		
		//Show results at the TextViews
		texta.setText("a = " + nf.format(re[0]));
		textda.setText("\u03b4a = " + nf.format(re[1]));
		textb.setText("b = " + nf.format(re[2]));
		textdb.setText("\u03b4b = " + nf.format(re[3]));
		
		//Correct values for the graph
		double min = x[0]; double max = x[x.length-1];
		// Uses the first and last x as min and max, so x must arrive sorted ascending. NewMain
		// sorts it before sending.
		double range = max - min;
		double x0,y0,x1,y1;
		x0 = min - 0.20*range;
		x1 = max + 0.20*range;
		// A straight line needs only these two endpoints.
		y0 = re[0]*x0 + re[2];
		y1 = re[0]*x1 + re[2];
		
		//Graph building
		GraphView graph = (GraphView) findViewById(R.id.graph);
		graphTitle.setText("y = " + nf.format(re[0]) + "x + " + nf.format(re[2]));
		
		LineGraphSeries<DataPoint> series = new LineGraphSeries<DataPoint>(new DataPoint[] {
		  new DataPoint(x0, y0),
		  new DataPoint(x1, y1)
		  });
		graph.addSeries(series);
		DataPoint[] dp = new DataPoint[x.length];
		for(int k=0; k<dp.length; k++)
			dp[k]= new DataPoint(x[k],y[k]);
		
		PointsGraphSeries<DataPoint> points = new PointsGraphSeries<DataPoint>(dp);
		graph.addSeries(points);
		points.setShape(PointsGraphSeries.Shape.POINT);
		points.setColor(Color.RED);
		points.setSize(10.0f);
		//Make graph scrollable/scalable
		graph.getViewport().setScalable(true);
		graph.getViewport().setScrollable(true);
	}

}
