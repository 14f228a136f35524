// Stand-in for the UnionPay payment plugin helper (com.unionpay.UPPayAssistEx), which no registry
// serves. The plugin cannot be installed here, so installing answers false and changes nothing.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {

    public static boolean installUPPayPlugin(Context context) {
        return false;
    }
}
