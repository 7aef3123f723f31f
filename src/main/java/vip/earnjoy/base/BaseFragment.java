/*
 * Common support-library Fragment base; it adds no members of its own.
 */
package vip.earnjoy.base;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
