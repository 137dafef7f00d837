/*
 * Shows the parameters window of a graph object passed through the static setGraphObject, which
 * must be called before the activity starts because onCreate builds its content from it. The OK
 * button finishes with RESULT_OK; the back button calls onBackPressed without setting a result
 * here.
 */
package graphobjects.core;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import mobile.forex.android.BaseActivity;
import mobile.forex.android.R;

public class GraphObjectParametersActivity extends BaseActivity implements View.OnClickListener {
	private static GraphObject graphObject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(graphObject.CreateParametersWindow(this));
		findViewById(R.id.ok_options_button).setOnClickListener(this);

		try {
			findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		} catch (Exception e) {}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.indicator_parameters, menu);
		return true;
	}

	public static void setGraphObject(GraphObject graphObject) {
		GraphObjectParametersActivity.graphObject = graphObject;
	}

	public void onClick(View v) {
		if (v.getId() == R.id.ok_options_button){
			setResult(RESULT_OK, new Intent());
			finish();
		}
	}
}
