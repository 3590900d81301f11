/*
 * Stand-in for BackStackActivity (com.jetradar.multibackstack), written for this app: an
 * AppCompatActivity that keeps one fragment back stack per host (tab) id. A pushed fragment is kept
 * as its class name, a copy of its arguments and its saved state, so the stacks survive
 * onSaveInstanceState and a popped fragment comes back as a new instance in the same state.
 */
package com.jetradar.multibackstack;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class BackStackActivity extends AppCompatActivity {

    private static final String STATE_BACK_STACK = "multibackstack_entries";
    private static final String KEY_HOST = "host";
    private static final String KEY_CLASS = "class";
    private static final String KEY_ARGS = "args";
    private static final String KEY_STATE = "state";

    /** Every pushed fragment in push order, each tagged with its host id. */
    private ArrayList<Bundle> entries = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            ArrayList<Bundle> saved = savedInstanceState.getParcelableArrayList(STATE_BACK_STACK);
            if (saved != null) {
                entries = saved;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(STATE_BACK_STACK, entries);
    }

    /** Puts the fragment on top of the stack of hostId. */
    protected void pushFragmentToBackStack(int hostId, Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Bundle entry = new Bundle();
        entry.putInt(KEY_HOST, hostId);
        entry.putString(KEY_CLASS, fragment.getClass().getName());
        if (fragment.getArguments() != null) {
            entry.putBundle(KEY_ARGS, new Bundle(fragment.getArguments()));
        }
        if (!fragment.isAdded() && !fragmentManager.isStateSaved()) {
            // A replace committed just before may still be pending.
            try {
                fragmentManager.executePendingTransactions();
            } catch (IllegalStateException ignored) {
            }
        }
        if (fragment.isAdded()) {
            entry.putParcelable(KEY_STATE, fragmentManager.saveFragmentInstanceState(fragment));
        }
        entries.add(entry);
    }

    /** Takes the top fragment of the stack of hostId, or null when that stack is empty. */
    protected Fragment popFragmentFromBackStack(int hostId) {
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (entries.get(i).getInt(KEY_HOST) == hostId) {
                return restore(entries.remove(i));
            }
        }
        return null;
    }

    /** Takes the most recently pushed fragment of any host with its host id, or null when all stacks are empty. */
    protected Pair<Integer, Fragment> popFragmentFromBackStack() {
        if (entries.isEmpty()) {
            return null;
        }
        Bundle entry = entries.remove(entries.size() - 1);
        return Pair.create(entry.getInt(KEY_HOST), restore(entry));
    }

    /** Drops every fragment of hostId's stack except its first (root) one. */
    protected void resetBackStackToRoot(int hostId) {
        boolean root = true;
        for (Iterator<Bundle> iterator = entries.iterator(); iterator.hasNext(); ) {
            if (iterator.next().getInt(KEY_HOST) == hostId) {
                if (root) {
                    root = false;
                } else {
                    iterator.remove();
                }
            }
        }
    }

    private Fragment restore(Bundle entry) {
        entry.setClassLoader(getClassLoader());
        Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), entry.getString(KEY_CLASS));
        Bundle arguments = entry.getBundle(KEY_ARGS);
        if (arguments != null) {
            arguments.setClassLoader(getClassLoader());
        }
        fragment.setArguments(arguments);
        Fragment.SavedState state = entry.getParcelable(KEY_STATE);
        if (state != null) {
            fragment.setInitialSavedState(state);
        }
        return fragment;
    }
}
