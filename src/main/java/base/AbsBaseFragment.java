package base;

import android.support.v4.app.Fragment;

/**
 * 应用内Fragment的基类
 */
public abstract class AbsBaseFragment extends Fragment {
}
