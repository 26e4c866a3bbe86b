// Stand-in for jzxiang's pickerview library (com.jzxiang.pickerview.listener.OnDateSetListener).
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerDialog, long millseconds);
}
