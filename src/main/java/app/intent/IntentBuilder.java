/*
 * Creates an Intent lazily from the action string.
 */
package app.intent;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

public class IntentBuilder {

    public Intent intent;

    public String action;
    public Object helper;

    /**
     * Does nothing to an existing intent. Otherwise it builds one only when action is non-empty,
     * so intent can still be null afterwards.
     */
    public final void ensureIntent(){
        if(intent==null){
            Log.d("a","intent is not created");
        }
        if(intent==null){
            if(!TextUtils.isEmpty(action)){
                intent = new Intent(action);
            }
            Log.d("a","intent created with action");
        }
    }
}
