/*
 * Gives typed access to the views of the activity_phone layout so callers can reach each button,
 * text field, section and text view without repeated lookups. An instance comes from inflate,
 * which builds the layout and may attach it to a parent, or from bind, which works on a view tree
 * that already exists; both paths end in bind. bind looks up 32 child views by resource id in a
 * fixed order and constructs the object only when every one is found. If a lookup fails, it throws
 * a NullPointerException naming the first missing id, so a layout that drops or renames a view
 * fails at bind time and not at first use. All view references are final and set once in the
 * private constructor; getRoot returns the outer LinearLayout.
 */
package ru.ts18.phone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.ts18.phone.R;

/**
 * Implementing ViewBinding lets code written against any binding call getRoot. Fields, constructor
 * parameters and the lookups in bind all follow the same alphabetical order of names, so a new
 * view should be added at the matching position in all three places.
 */
public final class ActivityPhoneBinding implements ViewBinding {

    /**
     * Top-level view of the layout. bind casts it to LinearLayout without a check, so a layout
     * whose root is another class fails with ClassCastException when bind builds the instance.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * The sixteen Button fields run from btnConnect to btnUpload. Each is non-null because bind
     * throws before construction if any lookup returns null.
     */
    @NonNull
    public final Button btnConnect;

    @NonNull
    public final Button btnDiscover;

    @NonNull
    public final Button btnLogRefresh;

    @NonNull
    public final Button btnLogSend;

    @NonNull
    public final Button btnLogShare;

    @NonNull
    public final Button btnNext;

    @NonNull
    public final Button btnOpenMap;

    @NonNull
    public final Button btnPlay;

    @NonNull
    public final Button btnPrev;

    @NonNull
    public final Button btnRemember;

    @NonNull
    public final Button btnTabCar;

    @NonNull
    public final Button btnTabFiles;

    @NonNull
    public final Button btnTabLogs;

    @NonNull
    public final Button btnTabPlayer;

    @NonNull
    public final Button btnUp;

    @NonNull
    public final Button btnUpload;

    /**
     * The section containers are typed as LinearLayout, so the views with these ids must be
     * LinearLayout or a subclass, or the typed assignment in bind throws ClassCastException.
     */
    @NonNull
    public final LinearLayout carSection;

    /**
     * etIp and etLogUrl are the only EditText fields; the binding holds only the references, and
     * reading or validating their text happens elsewhere.
     */
    @NonNull
    public final EditText etIp;

    @NonNull
    public final EditText etLogUrl;

    /**
     * filesList and filesSection are two separate views with separate ids, and both must exist for
     * bind to succeed.
     */
    @NonNull
    public final LinearLayout filesList;

    @NonNull
    public final LinearLayout filesSection;

    @NonNull
    public final LinearLayout logsSection;

    @NonNull
    public final LinearLayout playerSection;

    /**
     * The eight TextView fields from tvCoords to tvStatus are looked up last, just before
     * volumeRow.
     */
    @NonNull
    public final TextView tvCoords;

    @NonNull
    public final TextView tvLog;

    @NonNull
    public final TextView tvPath;

    @NonNull
    public final TextView tvPlayerArtist;

    @NonNull
    public final TextView tvPlayerSource;

    @NonNull
    public final TextView tvPlayerTitle;

    @NonNull
    public final TextView tvSaved;

    @NonNull
    public final TextView tvStatus;

    /**
     * volumeRow is the final lookup in bind. If only it is missing, every earlier lookup succeeds
     * first and the exception names volumeRow.
     */
    @NonNull
    public final LinearLayout volumeRow;

    /**
     * Private, so bind is the only way to get an instance, and every instance therefore holds
     * non-null views. Parameters are positional and many share a type, so swapping two Button
     * arguments would still compile but would wire the wrong view to a field.
     */
    private ActivityPhoneBinding(
            @NonNull LinearLayout rootView,
            @NonNull Button btnConnect, @NonNull Button btnDiscover,
            @NonNull Button btnLogRefresh, @NonNull Button btnLogSend,
            @NonNull Button btnLogShare, @NonNull Button btnNext,
            @NonNull Button btnOpenMap, @NonNull Button btnPlay,
            @NonNull Button btnPrev, @NonNull Button btnRemember,
            @NonNull Button btnTabCar, @NonNull Button btnTabFiles,
            @NonNull Button btnTabLogs, @NonNull Button btnTabPlayer,
            @NonNull Button btnUp, @NonNull Button btnUpload,
            @NonNull LinearLayout carSection, @NonNull EditText etIp,
            @NonNull EditText etLogUrl, @NonNull LinearLayout filesList,
            @NonNull LinearLayout filesSection, @NonNull LinearLayout logsSection,
            @NonNull LinearLayout playerSection, @NonNull TextView tvCoords,
            @NonNull TextView tvLog, @NonNull TextView tvPath,
            @NonNull TextView tvPlayerArtist, @NonNull TextView tvPlayerSource,
            @NonNull TextView tvPlayerTitle, @NonNull TextView tvSaved,
            @NonNull TextView tvStatus, @NonNull LinearLayout volumeRow) {
        // Each final field must be assigned exactly once here. The order of assignments has no
        // effect because nothing reads the fields during construction.
        this.rootView = rootView;
        this.btnConnect = btnConnect;
        this.btnDiscover = btnDiscover;
        this.btnLogRefresh = btnLogRefresh;
        this.btnLogSend = btnLogSend;
        this.btnLogShare = btnLogShare;
        this.btnNext = btnNext;
        this.btnOpenMap = btnOpenMap;
        this.btnPlay = btnPlay;
        this.btnPrev = btnPrev;
        this.btnRemember = btnRemember;
        this.btnTabCar = btnTabCar;
        this.btnTabFiles = btnTabFiles;
        this.btnTabLogs = btnTabLogs;
        this.btnTabPlayer = btnTabPlayer;
        this.btnUp = btnUp;
        this.btnUpload = btnUpload;
        this.carSection = carSection;
        this.etIp = etIp;
        this.etLogUrl = etLogUrl;
        this.filesList = filesList;
        this.filesSection = filesSection;
        this.logsSection = logsSection;
        this.playerSection = playerSection;
        this.tvCoords = tvCoords;
        this.tvLog = tvLog;
        this.tvPath = tvPath;
        this.tvPlayerArtist = tvPlayerArtist;
        this.tvPlayerSource = tvPlayerSource;
        this.tvPlayerTitle = tvPlayerTitle;
        this.tvSaved = tvSaved;
        this.tvStatus = tvStatus;
        this.volumeRow = volumeRow;
    }

    /**
     * Satisfies ViewBinding by returning the LinearLayout narrowed type instead of plain View, so
     * callers get the layout class without a cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the same view that was passed to bind, or that inflate produced. It is the view
        // to show or add to a parent.
        return rootView;
    }

    /**
     * Convenience form for callers that attach the root themselves. It inflates with no parent and
     * no attachment.
     */
    @NonNull
    public static ActivityPhoneBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, LayoutInflater has no container from which to build layout params,
        // so the root's own layout_ attributes are not applied until the caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    /**
     * parent is marked nullable, but when attachToParent is true it must be non-null, since
     * addView is called on it and a null parent throws NullPointerException there.
     */
    @NonNull
    public static ActivityPhoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false to the inflater even when attaching makes it return the layout's own root
        // and not the parent. The parent is still used to build the root's layout params.
        View root = inflater.inflate(R.layout.activity_phone, parent, false);
        // Attaching by hand after inflation keeps root pointing at the layout's root, which bind
        // needs. Attaching does not change which children bind can find beneath it.
        if (attachToParent) {
            parent.addView(root);
        }
        // Both inflate paths share bind's checks, so a missing view fails the same way whether the
        // tree came from inflate or from elsewhere.
        return bind(root);
    }

    /**
     * Accepts any view tree whose root has the expected children. ViewBindings.findChildViewById
     * searches the descendants below rootView and returns null when no view has the id.
     */
    @NonNull
    public static ActivityPhoneBinding bind(@NonNull View rootView) {
        // id is declared outside the nesting and reassigned before each lookup. After any failed
        // check it still holds the id that failed, which the throw at the end reads.
        int id = R.id.btnConnect;
        // The generic return type is fixed by the assignment. If the view with this id is not a
        // Button, the result is a ClassCastException here and not the missing-view exception.
        Button btnConnect = ViewBindings.findChildViewById(rootView, id);
        // Each check opens one deeper level only on success. A null at any level falls out through
        // all enclosing blocks straight to the throw, skipping every later lookup.
        if (btnConnect != null) {
            id = R.id.btnDiscover;
            Button btnDiscover = ViewBindings.findChildViewById(rootView, id);
            if (btnDiscover != null) {
                id = R.id.btnLogRefresh;
                Button btnLogRefresh = ViewBindings.findChildViewById(rootView, id);
                if (btnLogRefresh != null) {
                    id = R.id.btnLogSend;
                    Button btnLogSend = ViewBindings.findChildViewById(rootView, id);
                    if (btnLogSend != null) {
                        id = R.id.btnLogShare;
                        Button btnLogShare = ViewBindings.findChildViewById(rootView, id);
                        if (btnLogShare != null) {
                            id = R.id.btnNext;
                            Button btnNext = ViewBindings.findChildViewById(rootView, id);
                            if (btnNext != null) {
                                id = R.id.btnOpenMap;
                                Button btnOpenMap = ViewBindings.findChildViewById(rootView, id);
                                if (btnOpenMap != null) {
                                    id = R.id.btnPlay;
                                    Button btnPlay = ViewBindings.findChildViewById(rootView, id);
                                    if (btnPlay != null) {
                                        id = R.id.btnPrev;
                                        Button btnPrev = ViewBindings.findChildViewById(rootView, id);
                                        if (btnPrev != null) {
                                            // Lookups stop at the first missing view. If
                                            // btnRemember and btnUp were both absent, only
                                            // btnRemember would be reported, because btnUp is
                                            // never searched.
                                            id = R.id.btnRemember;
                                            Button btnRemember = ViewBindings.findChildViewById(rootView, id);
                                            if (btnRemember != null) {
                                                id = R.id.btnTabCar;
                                                Button btnTabCar = ViewBindings.findChildViewById(rootView, id);
                                                if (btnTabCar != null) {
                                                    id = R.id.btnTabFiles;
                                                    Button btnTabFiles = ViewBindings.findChildViewById(rootView, id);
                                                    if (btnTabFiles != null) {
                                                        id = R.id.btnTabLogs;
                                                        Button btnTabLogs = ViewBindings.findChildViewById(rootView, id);
                                                        if (btnTabLogs != null) {
                                                            id = R.id.btnTabPlayer;
                                                            Button btnTabPlayer = ViewBindings.findChildViewById(rootView, id);
                                                            if (btnTabPlayer != null) {
                                                                id = R.id.btnUp;
                                                                Button btnUp = ViewBindings.findChildViewById(rootView, id);
                                                                if (btnUp != null) {
                                                                    id = R.id.btnUpload;
                                                                    Button btnUpload = ViewBindings.findChildViewById(rootView, id);
                                                                    if (btnUpload != null) {
                                                                        // From here the expected types change from Button to
                                                                        // LinearLayout and EditText, so each view in the
                                                                        // layout must match the declared type at its id.
                                                                        id = R.id.carSection;
                                                                        LinearLayout carSection = ViewBindings.findChildViewById(rootView, id);
                                                                        if (carSection != null) {
                                                                            id = R.id.etIp;
                                                                            EditText etIp = ViewBindings.findChildViewById(rootView, id);
                                                                            if (etIp != null) {
                                                                                id = R.id.etLogUrl;
                                                                                EditText etLogUrl = ViewBindings.findChildViewById(rootView, id);
                                                                                if (etLogUrl != null) {
                                                                                    id = R.id.filesList;
                                                                                    LinearLayout filesList = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (filesList != null) {
                                                                                        id = R.id.filesSection;
                                                                                        LinearLayout filesSection = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (filesSection != null) {
                                                                                            id = R.id.logsSection;
                                                                                            LinearLayout logsSection = ViewBindings.findChildViewById(rootView, id);
                                                                                            if (logsSection != null) {
                                                                                                id = R.id.playerSection;
                                                                                                LinearLayout playerSection = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (playerSection != null) {
                                                                                                    // The TextView lookups follow the section
                                                                                                    // containers. A TextView subclass such as Button
                                                                                                    // would also be accepted here, since the cast allows
                                                                                                    // subclasses.
                                                                                                    id = R.id.tvCoords;
                                                                                                    TextView tvCoords = ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (tvCoords != null) {
                                                                                                        id = R.id.tvLog;
                                                                                                        TextView tvLog = ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (tvLog != null) {
                                                                                                            id = R.id.tvPath;
                                                                                                            TextView tvPath = ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (tvPath != null) {
                                                                                                                id = R.id.tvPlayerArtist;
                                                                                                                TextView tvPlayerArtist = ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (tvPlayerArtist != null) {
                                                                                                                    id = R.id.tvPlayerSource;
                                                                                                                    TextView tvPlayerSource = ViewBindings.findChildViewById(rootView, id);
                                                                                                                    if (tvPlayerSource != null) {
                                                                                                                        id = R.id.tvPlayerTitle;
                                                                                                                        TextView tvPlayerTitle = ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (tvPlayerTitle != null) {
                                                                                                                            id = R.id.tvSaved;
                                                                                                                            TextView tvSaved = ViewBindings.findChildViewById(rootView, id);
                                                                                                                            if (tvSaved != null) {
                                                                                                                                id = R.id.tvStatus;
                                                                                                                                TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                if (tvStatus != null) {
                                                                                                                                    // Last lookup. Reaching the constructor requires all
                                                                                                                                    // 32 checks above to have passed.
                                                                                                                                    id = R.id.volumeRow;
                                                                                                                                    LinearLayout volumeRow = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                    if (volumeRow != null) {
                                                                                                                                        // The cast of rootView to LinearLayout happens only
                                                                                                                                        // on this success path. The argument order must
                                                                                                                                        // match the constructor's parameter list exactly,
                                                                                                                                        // since most arguments share a type.
                                                                                                                                        return new ActivityPhoneBinding((LinearLayout) rootView, btnConnect,
                                                                                                                                                btnDiscover, btnLogRefresh, btnLogSend, btnLogShare,
                                                                                                                                                btnNext, btnOpenMap, btnPlay, btnPrev, btnRemember,
                                                                                                                                                btnTabCar, btnTabFiles, btnTabLogs, btnTabPlayer, btnUp,
                                                                                                                                                btnUpload, carSection, etIp, etLogUrl, filesList,
                                                                                                                                                filesSection, logsSection, playerSection, tvCoords, tvLog,
                                                                                                                                                tvPath, tvPlayerArtist, tvPlayerSource, tvPlayerTitle,
                                                                                                                                                tvSaved, tvStatus, volumeRow);
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Turns the numeric id into its full resource name. For example, if tvSaved is missing, id
        // holds R.id.tvSaved and the name ends in id/tvSaved. getResourceName throws
        // Resources.NotFoundException if the id is unknown to these resources.
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException is thrown because a required view resolved to null. The message
        // is the fixed prefix joined to the resource name, so the failing view can be read
        // directly from the error.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
