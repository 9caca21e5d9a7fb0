/*
 * Holds typed references to the activity_joint layout: a RelativeLayout root containing a CameraX
 * PreviewView, start and stop recording buttons and an image view. The inflate overloads produce
 * the tree and pass its root to bind. bind finds the four children in a fixed order and either
 * builds the binding or throws, naming the first id that is absent. The stored references are
 * final, so a binding always reflects the one tree it was built from.
 */
package com.cyvizo.pet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvizo.pet.R;

public final class ActivityJointBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    /**
     * A CameraX preview surface. Binding it only exposes the view; it does not connect a camera.
     */
    @NonNull
    public final PreviewView previewView;

    @NonNull
    public final Button startRecordingButton;

    @NonNull
    public final Button stopRecordingButton;

    /**
     * The field and layout id share the spelling thumnail, and bind looks the view up under that
     * exact id.
     */
    @NonNull
    public final ImageView thumnail;

    private ActivityJointBinding(@NonNull RelativeLayout rootView,
            @NonNull PreviewView previewView, @NonNull Button startRecordingButton,
            @NonNull Button stopRecordingButton, @NonNull ImageView thumnail) {
        this.rootView = rootView;
        this.previewView = previewView;
        this.startRecordingButton = startRecordingButton;
        this.stopRecordingButton = stopRecordingButton;
        this.thumnail = thumnail;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityJointBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent, so the root's XML layout parameters are not resolved against any
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityJointBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false so bind always gets the layout root. Attaching happens
        // below, which requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_joint, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityJointBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // The id variable is set before each lookup. A break therefore leaves it on the first
        // missing view; for example, if only stopRecordingButton is absent, later views such as
        // thumnail are never searched.
        missingId: {
            id = R.id.previewView;
            PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
            if (previewView == null) {
                break missingId;
            }

            id = R.id.startRecordingButton;
            Button startRecordingButton = ViewBindings.findChildViewById(rootView, id);
            if (startRecordingButton == null) {
                break missingId;
            }

            id = R.id.stopRecordingButton;
            Button stopRecordingButton = ViewBindings.findChildViewById(rootView, id);
            if (stopRecordingButton == null) {
                break missingId;
            }

            id = R.id.thumnail;
            ImageView thumnail = ViewBindings.findChildViewById(rootView, id);
            if (thumnail == null) {
                break missingId;
            }

            // The root is cast after all four children are found. A layout whose top view is not a
            // RelativeLayout fails here with ClassCastException instead of with the missing-view
            // message.
            return new ActivityJointBinding((RelativeLayout) rootView, previewView,
                    startRecordingButton, stopRecordingButton, thumnail);
        }
        // Reached only when a lookup returns null. The numeric id is converted to its resource
        // name so the exception message identifies the view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
