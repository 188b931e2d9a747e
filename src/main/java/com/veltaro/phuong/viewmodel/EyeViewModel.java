/*
 * Holds the observable strings shown on the game screen, starting at time 30, score 100 and Level
 * 1; the header binding reads and listens to them.
 */
package com.veltaro.phuong.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.databinding.ObservableField;

public class EyeViewModel extends AndroidViewModel {
    /**
     * Starts empty and is set by initMessage in the constructor; neither binding reads it.
     */
    public ObservableField<String> message = new ObservableField<String>();
    public ObservableField<String> time = new ObservableField<String>("30");
    public ObservableField<String> score = new ObservableField<String>("100");
    public ObservableField<String> level = new ObservableField<String>("Level 1");
    private Application application;

    public EyeViewModel(Application application) {
        super(application);
        this.application = application;

        initMessage();
    }

    private void initMessage() {
        message.set("Hello ViewModel World!");
    }
}
