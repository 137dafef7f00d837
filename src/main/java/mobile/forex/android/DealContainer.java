/*
 * Hosts DealMarket or DealDelayed as an embedded child activity inside a ViewSwitcher, with shared
 * market, delayed and settings buttons outside it. It publishes itself and its buttons through
 * static fields of both child classes. It swaps the child and the button backgrounds on clicks,
 * forwards activity results to the child on screen, and provides the dialog helpers. An instrument
 * id passed in the start intent is saved as the current instrument before the first child starts.
 */
package mobile.forex.android;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import mobile.forex.android.data.AllInstrumentsData;
import mobile.forex.android.data.Settings;

public class DealContainer extends ActivityGroup implements View.OnClickListener {
  ViewSwitcher switcher;

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    // Set before any child starts, and set again in onResume.
    DealMarket.dealContainer = this;
    DealDelayed.dealContainer = this;
    super.onCreate(savedInstanceState);
    setContentView(R.layout.deals_screen);

    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      // Zero is both the default and rejected, so a missing id or one AllInstrumentsData does not
      // know leaves the saved instrument unchanged.
      int instrumentId = bundle.getInt("instrument_id_for_signal", 0);
      if (instrumentId > 0 && AllInstrumentsData.getInstrument(instrumentId) != null) {
        Settings.getSettings().saveCurrentInstrumentID( instrumentId );
      }
    }

    switcher = (ViewSwitcher) findViewById(R.id.deal_view_switcher);

    // после старта этой активности (DealContainer)
    // следующей старутет активность дочерняя DealMarket

    Intent i = new Intent(this, DealMarket.class);
    // The child's window is embedded by adding its decor view to the switcher.
    View view = getLocalActivityManager().startActivity("mobile.forex.android.DealMarket", i).getDecorView();
    switcher.addView(view);

    // DealMarket.instance is read only after the child has been started.
    findViewById(R.id.deal_button_settings).setOnClickListener(DealMarket.instance);

    DealMarket.delay_mode_button = (Button) findViewById(R.id.deal_button_delayed);
    DealMarket.settings_button = (ImageView) findViewById(R.id.deal_button_settings);
    DealMarket.market_mode_button = (Button) findViewById(R.id.deal_button_market);

    DealDelayed.market_mode_button = (Button) findViewById(R.id.deal_button_market);
    DealDelayed.settings_button = (ImageView) findViewById(R.id.deal_button_settings);

    findViewById(R.id.deal_button_delayed).setOnClickListener(this);
    findViewById(R.id.deal_button_market).setOnClickListener(this);
  }

  @Override
  protected void onResume() {
    // Exceptions thrown while resuming are printed, not passed on.
    try {
      // Points the children's static fields back at this container on every resume.
      DealMarket.dealContainer = this;
      DealDelayed.dealContainer = this;
      super.onResume();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onClick(View view) {
    int id = view.getId();

    if (id == R.id.deal_button_market) {
      // Each click clears the switcher and starts the chosen child under a fixed id. It then
      // points the settings button at that child's instance and switches both buttons to the
      // backgrounds for the matching mode.
      switcher.removeAllViews();
      Intent i = new Intent(this, DealMarket.class);
      View decorView = getLocalActivityManager().startActivity("mobile.forex.android.DealMarket", i).getDecorView();
      switcher.addView(decorView);
      findViewById(R.id.deal_button_settings).setOnClickListener(DealMarket.instance);
      findViewById(R.id.deal_button_delayed).setBackgroundDrawable(
          getResources().getDrawable(R.drawable.button_deal_delayed_inmarketmode));
      findViewById(R.id.deal_button_market).setBackgroundDrawable(
          getResources().getDrawable(R.drawable.button_deal_market_inmarketmode));
    } else if (id == R.id.deal_button_delayed) {
      switcher.removeAllViews();
      Intent i = new Intent(this, DealDelayed.class);
      View decorView = getLocalActivityManager().startActivity("mobile.forex.android.DealDelayed", i).getDecorView();
      switcher.addView(decorView);
      findViewById(R.id.deal_button_settings).setOnClickListener(DealDelayed.instance);
      findViewById(R.id.deal_button_delayed).setBackgroundDrawable(
          getResources().getDrawable(R.drawable.button_deal_delayed_indelayedmode));
      findViewById(R.id.deal_button_market).setBackgroundDrawable(
          getResources().getDrawable(R.drawable.button_deal_market_indelayedmode));
    }
  }

  public AlertDialog show_Dialog(String title, String message, String button) {
    // Each overload passes on no listener or no second button, so every call ends in the static
    // builder.
    return show_Dialog(title, message, button, null);
  }

  public AlertDialog show_Dialog(String title, String message, String button, DialogInterface.OnClickListener listener) {
    return show_Dialog(title, message, button, null, listener);
  }

  public AlertDialog show_Dialog(String title, String message, String button1, String button2,
      DialogInterface.OnClickListener listener) {
    return show_Dialog(this, title, message, button1, button2, listener);
  }

  /** Builds and shows the dialog for the given activity; BaseActivity shows its dialogs through it too. */
  static AlertDialog show_Dialog(Activity owner, String title, String message, String button1, String button2,
      DialogInterface.OnClickListener listener) {
    try {
      AlertDialog.Builder builder = new AlertDialog.Builder(owner);
      // The dialog can be cancelled. A second button appears only for a non-empty label and has no
      // listener, so it just closes the dialog.
      builder.setMessage(message).setTitle(title).setCancelable(true).setPositiveButton(button1, listener);
      if (button2 != null && button2.length() > 0)
        builder.setNegativeButton(button2, null);
      AlertDialog alert = builder.create();
      alert.setOwnerActivity(owner);
      Window dw = alert.getWindow();
      // getWindow can return null, so the background is set only when a window exists.
      if (dw != null)
        dw.setBackgroundDrawableResource(R.drawable.dialog_bordered_bg);
      alert.show();
      return alert;
    } catch (Exception e) {
      return null;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // результат передаётся текущей дочерней активности
    BaseActivity currentActivity = (BaseActivity) getLocalActivityManager().getCurrentActivity();
    currentActivity.onActivityResult(requestCode, resultCode, data);
  };

  /**
   * An empty body replaces the default, so the back key does not close the container.
   */
  @Override
  public void onBackPressed() {
  }
}
