package id.zelory.benih.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

/**
 * Stand-in for the Benih library's base fragment, which is not served here: it inflates
 * getResourceLayout(), binds the views with ButterKnife, then calls onViewReady.
 */
public abstract class BenihFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getResourceLayout(), container, false);
        ButterKnife.bind(this, view);
        onViewReady(savedInstanceState);
        return view;
    }

    protected abstract int getResourceLayout();

    protected abstract void onViewReady(Bundle savedInstanceState);
}
