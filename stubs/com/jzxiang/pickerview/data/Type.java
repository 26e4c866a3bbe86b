// Stand-in for jzxiang's pickerview library (com.jzxiang.pickerview.data.Type): the wheels shown.
package com.jzxiang.pickerview.data;

public enum Type {
    YEAR_MONTH_DAY
}
