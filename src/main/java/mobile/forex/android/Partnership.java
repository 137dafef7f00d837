/*
 * Lets the user share a referral text. For real accounts (typeAccount of 10 or more) a promo code
 * is appended to the text; the code is picked in PromoCodeList or created in PromoCodeCreate. Demo
 * accounts share the plain text and may start trade-account registration. The promo code list is
 * cached in the static PromoCodeList.promo_codes: when it is null, command 174 is sent behind a
 * wait dialog and mHandler stores the reply before the code is chosen.
 */
package mobile.forex.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import mobile.forex.android.data.LoginData;
import mobile.forex.android.data.PromoCodes;
import mobile.forex.android.data.Settings;
import mobile.forex.android.manage.Manager;
import mobile.forex.android.manage.MessageController;
import mobile.forex.android.manage.RequestActivity;

public class Partnership extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Distinguish which child activity is returning in onActivityResult.
	 */
	private static final int FOR_RESULT_REGISTRATION_TRADE_ACCOUNT     = 20001;
	private static final int FOR_RESULT_SELECT_PROMO_CODE              = 20002;
	private static final int FOR_RESULT_CREATE_PROMO_CODE              = 20003;
	
	/**
	 * Key under which both promo code activities return the chosen code.
	 */
	public static final String PROMO_CODE = "MF_PROMOCODE";
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.partnership);

        Button buttonRef = (Button)findViewById(R.id.partnershipButtonShare);
        Button regRealAccountBtn = (Button)findViewById(R.id.partnershipRegisterRealAccount);
        TextView viewDescription = (TextView)findViewById(R.id.partnershipDescription);
        // Real accounts hide the register button and never attach a listener to it.
        if (isRealAccount()) {
            buttonRef.setText(getString(R.string.l_partnership_share_button_real));
            regRealAccountBtn.setVisibility(View.GONE);
            viewDescription.setText(getString(R.string.l_partnership_description_text_real));
        } else {
            buttonRef.setText(getString(R.string.l_partnership_share_button_demo));
            viewDescription.setText(getString(R.string.l_partnership_description_text_demo));
            regRealAccountBtn.setOnClickListener(this);
        }
        buttonRef.setOnClickListener(this);
        findViewById(R.id.partnershipButtonMenu).setOnClickListener(this);
    }

    // account types from 10 upwards are real accounts
    private boolean isRealAccount() {
        return LoginData.getInstance().typeAccount >= 10;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.partnershipButtonShare) {
            if (isRealAccount()) {
                shareWithPromoCode();
            } else {
                share();
            }
        } else if (id == R.id.partnershipButtonMenu) {
            showExtendedMenu();
        } else if (id == R.id.partnershipRegisterRealAccount) {
            startActivityForResult(new Intent(getApplicationContext(), RegisterTradeAccount.class), FOR_RESULT_REGISTRATION_TRADE_ACCOUNT);
        }
    }

    private void shareWithPromoCode()
    {
        // Only a null cache triggers a server request; a cached list is used directly.
        if (PromoCodeList.promo_codes == null)
        {
            MessageController.sendCommUItoM(174, "", this);
            showWaitDialog();
        } else {
            selectPromoCodes();
        }
    }

    /**
     * Appends "?" plus the code only when the code is non-empty. Example: code "ABC" gives the
     * share text followed by "?ABC".
     */
    private void share(String promoCode)
    {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.l_partnership_share_demo_text)
                + (promoCode != null && promoCode.length() > 0 ? "?" + promoCode : ""));
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, isRealAccount() ?
                                getString(R.string.l_partnership_share_button_real) :
                                getString(R.string.l_partnership_share_button_demo)));

    }

    private void share()
    {
        share(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == FOR_RESULT_REGISTRATION_TRADE_ACCOUNT) {
                // Login and password are read from extras keyed by the string form of the R.id
                // values and saved with the requested access type; the screen then finishes with
                // RESULT_OK for its caller.
                Settings.getSettings().saveLoginData(data.getExtras().getString(""+R.id.login),
                        data.getExtras().getString(""+R.id.password),
                        LoginData.getInstance().requestTypeAccessAccount);
                setResult(RESULT_OK);
                finish();
            } else if (requestCode == FOR_RESULT_SELECT_PROMO_CODE || requestCode == FOR_RESULT_CREATE_PROMO_CODE) {
                // Both promo code activities return the code under PROMO_CODE.
                share(data.getExtras().getString(PROMO_CODE));
            }
        }
    }

    private AlertDialog wait_dialog = null;
	DialogInterface.OnDismissListener waitDialogDismissListner = new DialogInterface.OnDismissListener()
	{
		@Override
		public void onDismiss(DialogInterface dialog)
		{
			wait_dialog = null;
		}
	};
	
    private void showWaitDialog()
    {
        final Resources resources = getResources();
        wait_dialog = show_Dialog(resources.getString(R.string.m_wait), resources.getString(R.string.wait_server), getResources().getString(R.string.close));
        if (wait_dialog != null) wait_dialog.setOnDismissListener(waitDialogDismissListner);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Manager.addActivity(this);
    }

    private void selectPromoCodes()
    {
        // A reply without a list clears the cache so the next share requests it again; the wait
        // dialog is already dismissed.
        if(PromoCodeList.promo_codes.promo_codes == null)
        {
            PromoCodeList.promo_codes = null;
            return;
        }

        // A non-empty list opens the picker; an empty one goes straight to creating a code.
        if(PromoCodeList.promo_codes.promo_codes.size() > 0)
        {
            startActivityForResult(new Intent(getApplicationContext(), PromoCodeList.class), FOR_RESULT_SELECT_PROMO_CODE);
        }
        else
        {
            startActivityForResult(new Intent(getApplicationContext(), PromoCodeCreate.class), FOR_RESULT_CREATE_PROMO_CODE);
        }
	}

	final Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
            switch (msg.what) {
                case 174:
                    // The wait dialog is dismissed before the reply is cached, and then
                    // selectPromoCodes decides the next screen.
                    dismissDialog(wait_dialog);
                    PromoCodeList.promo_codes = (PromoCodes) ((RequestActivity) msg.obj).data_response;
                    selectPromoCodes();
                    break;
            }
        }
	};
	
	@Override
	public Handler getHandler() {
		return mHandler;
	}
}
