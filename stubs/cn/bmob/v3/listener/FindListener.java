// Stand-in for the Bmob backend SDK (cn.bmob.v3.listener.FindListener): the answer to findObjects.
package cn.bmob.v3.listener;

import java.util.List;

import cn.bmob.v3.exception.BmobException;

public abstract class FindListener<T> {
    /** On the main thread: the rows, or null and the error. */
    public abstract void done(List<T> list, BmobException e);
}
