/*
 * Logs a user in through SWInterface and stores the outcome under the "currentUser" key of
 * Parameter, so other code can read who is signed in.
 */
package net.dortatra.sz.flycam;

import android.content.Context;

import net.dortatra.sz.flycam.util.Parameter;
import net.dortatra.sz.flycam.util.SWHttpResponse;
import net.dortatra.sz.flycam.util.SWInterface;

public class Interface {
	
	public static boolean login(Context context, String userName, String passwd, int type){
		Parameter parameter = new Parameter(context);
		SWHttpResponse response = SWInterface.login(parameter, userName, passwd,type);
		if(response != null && response.statusCode == 200 && response.errorCode == 0){
			parameter.set("currentUser", userName);
			return true;
		}else{
			// A failed or missing response clears any earlier user name.
			parameter.set("currentUser", "");
			
		}
		return false;
	}

}
