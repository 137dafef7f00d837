/*
 * Keeps a single process-wide login record (credentials, account type fields and login progress)
 * that getInstance creates lazily. setState latches a static flag once LOGGED_COMPLETE is reached.
 * clearStateLogin resets that flag and drops the instance, so the next getInstance call starts
 * from NOT_LOGGED.
 */
package mobile.forex.android.data;

public class LoginData  extends BaseData{
	
	public enum States { NOT_LOGGED, LOGIN_WAIT, LOGGED, LOGGED_COMPLETE };
	
	public String user_name;
	public String user_password;
	public int typeAccount;
	public int typeAccessAccount=0;
	public int numAccount;
	public int lotSizeCoeff;
	
	public int requestTypeAccessAccount;
	
	private States state;
	private static boolean isWasSuccesLogged;
	
	private static LoginData login;
		
	private LoginData() {
		lotSizeCoeff = 1;
		state = States.NOT_LOGGED;
	}

	public static boolean isWasSuccesLogged() {
		return isWasSuccesLogged;
	}

	public States getState() {
		return state;
	}
		
	public synchronized void clearStateLogin(){
		LoginData.isWasSuccesLogged = false;
		state = States.NOT_LOGGED;
		// Code still holding the old reference keeps using that object; only later getInstance
		// calls see a new one.
		login = null;
	}
	
	public synchronized void setState(States state) {
		if(state == States.LOGGED_COMPLETE){
			LoginData.isWasSuccesLogged = true;
		}
		this.state = state;
	}
	
	public boolean isEnglishAccount(){
		return (typeAccount == 2 || typeAccount == 3 || typeAccount == 11 || typeAccessAccount == 20);
	}
		
	public static synchronized  LoginData getInstance(){		
		if(login == null){
			login = new LoginData();
		}	
		return login;
	}
		
}
