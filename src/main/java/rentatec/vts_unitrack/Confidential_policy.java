/*
 * Fragment that titles the host activity "Confidential Policy" and shows the privacy-policy web
 * page in its WebView.
 */
package rentatec.vts_unitrack;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

public class Confidential_policy extends Fragment {
    WebView mWebView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.fragment_confidential_policy, container, false);
        getActivity().setTitle("Confidential Policy");
        mWebView =v.findViewById(R.id.wv_confidetly_policy);
        // The page loads with default WebView settings, since none are changed here.
        mWebView.loadUrl("https://trackerapp.example/privacy_policy.html");

        return v;
    }
}
