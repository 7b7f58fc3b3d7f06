package com.lanvivo.pimember.Fragments.cashbacks;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lanvivo.pimember.R;
import com.lanvivo.pimember.dashboard.CaptureActivityPortrait;
import com.google.zxing.integration.android.IntentIntegrator;

/**
 * Fragment with one button that starts the QR scanner using the portrait capture activity.
 */
public class ScanFragment extends Fragment {


    Button scanButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_scan, container, false);

        scanButton= (Button) view.findViewById(R.id.scan_qr);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The builder is set up with setOrientationLocked(true) and the portrait capture
                // class, then initiateScan() starts the scan. The result goes to the host
                // Activity's onActivityResult, not to this fragment.
                IntentIntegrator integrator = new IntentIntegrator(getActivity()).setOrientationLocked(true);
                integrator.setCaptureActivity(CaptureActivityPortrait.class);
                integrator.initiateScan();
            }
        });
        return view;
    }
}
