/*
 * Provides a fragment whose whole view is a bare RecyclerView created in code and kept in a
 * protected field for subclasses. It also offers a generator of ten identical sample ringtone
 * entries for filling a list without network data. The GestureManager field is declared for
 * subclasses and is not set here.
 */
package com.lorrovo.tones.ringtone.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrovo.tones.model.Home;
import com.thesurix.gesturerecycler.GestureManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A base fragment class housing a simple recycler view.
 */
public class BaseFragment extends Fragment {

    protected RecyclerView mRecyclerView;
    protected GestureManager mGestureManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets this fragment and its subclasses add items to the host's options menu.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The RecyclerView gets no layout manager here, so a subclass must set one before any
        // items can be laid out.
        mRecyclerView = new RecyclerView(getActivity());

        return mRecyclerView;
    }

    /**
     * Each of the ten entries is a separate Home object with the same field values, so changing
     * one leaves the others untouched.
     */
    protected List<Home> getSampleRingtones() {
        List<Home> sampleRingtones = new ArrayList<>();
        for(int i =0;i<10;i++){
            Home ringtone = new Home();
            ringtone.setCat(23);
            ringtone.setCatx("Bollywood / Indian");
            ringtone.setDosya("http://media.tonesite.example/mp3-ringtones/tone/2011/bollywood/gayatri_mantra-433585.mp3");
            ringtone.setHit(100);
            ringtone.setId(85518);
            ringtone.setTitle("Gayatri Mantra");
            ringtone.setPix("http://img.tonesite.example/mp3-ringtones/covers/05099908581754.170x170-75.jpg");
            ringtone.setRc(3830);
            sampleRingtones.add(ringtone);
        }

        return sampleRingtones;
    }



}
