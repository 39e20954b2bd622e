/*
 * Builds full-screen, title-less custom dialogs for one of five button layouts (OK, yes/no,
 * yes/no/other, yes/no only, account select). Each static factory stores the layout id, texts,
 * type ordinal and a not-cancelable flag in the arguments bundle, then keeps callbacks, an extra
 * view, list items and a prepare hook in plain fields. Once all of these are in place, it fixes
 * cancelability. onCreateDialog reads the bundle back, inflates the layout, and fills only the
 * views the layout actually contains. It then wires each button to run its callback and dismiss.
 * The show override commits the fragment with state loss allowed, and onStart copies the host
 * window's system UI visibility onto the dialog.
 */
package com.veldevo.deathland.util.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veldevo.deathland.DeathLand;
import com.veldevo.resource.RFileManager;
import com.google.android.gms.common.SignInButton;

public class CustomDialogFragment extends DialogFragment {

    /**
     * The ordinal of these constants is stored in the bundle and decoded with values()[i], so
     * reordering or inserting constants changes which type a stored number means.
     */
    public enum CustomDialogType {
        OK,
        YES_NO,
        YES_NO_OTHER,
        YES_NO_ONLY,
        ACCOUNT_SELECT
    }

    /**
     * Keys for the arguments bundle; onCreateDialog reads exactly these keys back, so a renamed
     * key silently yields the bundle's default.
     */
    private static final String BUNDLE_KEY_LAYOUT_ID = "dialogLayoutId";
    private static final String BUNDLE_KEY_TITLE = "title";
    private static final String BUNDLE_KEY_MESSAGE = "message";
    private static final String BUNDLE_KEY_OK = "ok";
    private static final String BUNDLE_KEY_YES = "yes";
    private static final String BUNDLE_KEY_NO = "no";
    private static final String BUNDLE_KEY_OTHER = "other";
    private static final String BUNDLE_KEY_TYPE = "type";
    private static final String BUNDLE_KEY_NOT_CANCELABLE = "notCancelable";

    /**
     * Button actions; each click handler runs its action when it is non-null and then always
     * dismisses, so a null action just closes the dialog.
     */
    private Runnable runnableYes = null;
    private Runnable runnableNo = null;
    private Runnable runnableOther = null;

    /**
     * Called from onCancel and, for OK dialogs only, from the close button; its presence also
     * makes the fragment cancelable in setCancelable.
     */
    private DialogInterface.OnCancelListener onCancelListener = null;
    private CustomDialogListener eventListener = null;
    /**
     * Unlike the texts, these values live only in fields and not in the arguments bundle, so an
     * instance rebuilt from its arguments alone has them null.
     */
    private View addView = null;
    private OnPrepareDialogListener prepareListener = null;
    private String[] items = null;
    private DialogInterface.OnClickListener onItemSelectListener = null;

    /**
     * For yes/no with plain runnables: passing a no action makes the dialog non-cancelable, while
     * a null no action leaves it cancelable because nothing would be skipped.
     */
    public static CustomDialogFragment createYesNoDialog(String title, String message,
                                                         String yesText, String noText,
                                                         Runnable yesRun, Runnable noRun) {


        CustomDialogFragment fragment = new CustomDialogFragment();

        setDialogInfo(fragment, RFileManager.get().getID("R.layout.dialog_custom_yesno"),
                title, message, "", yesText, noText, CustomDialogType.YES_NO.ordinal());

        if (yesRun != null) fragment.setYesButtonClicked(yesRun);
        if (noRun != null) fragment.setNoButtonClicked(noRun);
        // Must run after the actions are assigned, since setCancelable reads runnableNo and
        // onCancelListener at this moment.
        fragment.setCancelable(CustomDialogType.YES_NO);
        return fragment;
    }

    /**
     * All actions come from the listener, so cancelability depends on the listener's no action and
     * cancel listener.
     */
    public static CustomDialogFragment createYesNoDialog(String title, String message,
                                                         String yesText, String noText,
                                                         CustomDialogListener listener) {

        CustomDialogFragment fragment = new CustomDialogFragment();

        setDialogInfo(fragment, RFileManager.get().getID("R.layout.dialog_custom_yesno"),
                title, message, "", yesText, noText, CustomDialogType.YES_NO.ordinal());

        if (listener != null) fragment.setEventListener(listener);
        fragment.setCancelable(CustomDialogType.YES_NO);
        return fragment;
    }

    /**
     * Same layout as yes/no; the YES_NO_ONLY type later hides the close button and makes the
     * Dialog itself non-cancelable.
     */
    public static CustomDialogFragment createYesNoOnlyDialog(String title, String message,
                                                         String yesText, String noText,
                                                         CustomDialogListener listener) {

        CustomDialogFragment fragment = new CustomDialogFragment();

        setDialogInfo(fragment, RFileManager.get().getID("R.layout.dialog_custom_yesno"),
                title, message, "", yesText, noText, CustomDialogType.YES_NO_ONLY.ordinal());

        if (listener != null) fragment.setEventListener(listener);
        fragment.setCancelable(CustomDialogType.YES_NO_ONLY);
        return fragment;
    }

    /**
     * The nine-argument setDialogInfo stores notCancelable as true, which hides the close button,
     * and setCancelable is forced to false here.
     */
    public static CustomDialogFragment createYesNoOtherDialog(String title, String message,
                                                         String yesText, String noText, String otherText,
                                                         CustomDialogListener listener) {
        CustomDialogFragment fragment = new CustomDialogFragment();
        setDialogInfo(fragment, RFileManager.get().getID("R.layout.dialog_custom_yesnoother"),
                title, message, "", yesText, noText, otherText, CustomDialogType.YES_NO_OTHER.ordinal());
        if (listener != null) fragment.setEventListener(listener);
        fragment.setCancelable(CustomDialogType.YES_NO_OTHER, true);
        return fragment;
    }

    /**
     * Also uses the nine-argument overload, so the close button is hidden. The fragment is
     * cancelable only if the listener supplies a cancel listener.
     */
    public static CustomDialogFragment createAccountSelectDialog(
            String title, String message,
            String yesText, String noText, String otherText,
            CustomDialogListener listener) {
        CustomDialogFragment fragment = new CustomDialogFragment();
        setDialogInfo(fragment, RFileManager.get().getID("R.layout.dialog_select_account"),
                title, message, "", yesText, noText, otherText, CustomDialogType.ACCOUNT_SELECT.ordinal());
        if (listener != null) fragment.setEventListener(listener);
        fragment.setCancelable(CustomDialogType.ACCOUNT_SELECT);
        return fragment;
    }


    /**
     * Each shorter overload forwards with a null cancel listener and/or notCancelable false.
     */
    public static CustomDialogFragment createOkDialog(String title, String message, String okText,
                                                      Runnable okRun) {
        return createOkDialog(title, message, okText, okRun, null, false);
    }

    public static CustomDialogFragment createOkDialog(String title, String message, String okText,
                                                      Runnable okRun, boolean notCancelable) {
        return createOkDialog(title, message, okText, okRun, null, notCancelable);
    }

    public static CustomDialogFragment createOkDialog(String title, String message, String okText,
                                                      Runnable okRun,
                                                      DialogInterface.OnCancelListener cancelLis) {
        return createOkDialog(title, message, okText, okRun, cancelLis, false);
    }

    /**
     * Only the OK text is filled; the yes, no and other texts are empty. The cancel listener is
     * assigned before setCancelable so it can enable cancelling unless notCancelable is true.
     */
    public static CustomDialogFragment createOkDialog(String title, String message, String okText,
                                                      Runnable okRun,
                                                      DialogInterface.OnCancelListener cancelLis,
                                                      boolean notCancelable) {
        CustomDialogFragment fragment = new CustomDialogFragment();

        setDialogInfo(fragment, RFileManager.get().getID("R.layout.dialog_custom_ok"),
                title, message, okText, "", "", "", CustomDialogType.OK.ordinal(), notCancelable);

        if (okRun != null) fragment.setYesButtonClicked(okRun);
        if (cancelLis != null) fragment.onCancelListener = cancelLis;
        fragment.setCancelable(CustomDialogType.OK, notCancelable);

        return fragment;
    }

    /**
     * The layout must contain the dialog_view container for addView to appear; prepareListener
     * runs after the dialog is fully built.
     */
    public static CustomDialogFragment createYesNoDialogWithView(String title, String message,
                                                         String yesText, String noText,
                                                         CustomDialogListener listener,
                                                         View addView,
                                                         OnPrepareDialogListener prepareListener) {


        CustomDialogFragment fragment = new CustomDialogFragment();

        setDialogInfo(fragment, RFileManager.get().getID("R.layout.dialog_custom_yesno_view"),
                title, message, "", yesText, noText, CustomDialogType.YES_NO.ordinal());


        if (listener != null) fragment.setEventListener(listener);
        if (addView != null) fragment.setAddView(addView);
        if (prepareListener != null) fragment.setPrepareListener(prepareListener);
        fragment.setCancelable(CustomDialogType.YES_NO);
        return fragment;
    }

    /**
     * Passes the eight-argument overload with empty yes and no texts; only the positive button is
     * wired, because the type is OK.
     */
    public static CustomDialogFragment createOkDialogWithView(String title, String message,
                                                              String okText,
                                                              CustomDialogListener listener,
                                                              View addView,
                                                              OnPrepareDialogListener prepareListener) {

        CustomDialogFragment fragment = new CustomDialogFragment();

        setDialogInfo(fragment, RFileManager.get().getID("R.layout.dialog_custom_ok_view"),
                title, message, okText, "", "", CustomDialogType.OK.ordinal());


        if (listener != null) fragment.setEventListener(listener);
        if (addView != null) fragment.setAddView(addView);
        if (prepareListener != null) fragment.setPrepareListener(prepareListener);
        fragment.setCancelable(CustomDialogType.OK);
        return fragment;
    }

    /**
     * The empty message hides the message view. Items go to dialog_list, and a tap on an item is
     * reported through the listener's item click listener with the row position.
     */
    public static CustomDialogFragment createChoiceItemDialog(String title, String[] items,
                                                         String yesText, String noText,
                                                         CustomDialogListener listener,
                                                         OnPrepareDialogListener prepareListener) {

        CustomDialogFragment fragment = new CustomDialogFragment();

        setDialogInfo(fragment, RFileManager.get().getID("R.layout.dialog_custom_items"),
                title, "", "", yesText, noText, CustomDialogType.YES_NO.ordinal());

        if (listener != null) fragment.setEventListener(listener);
        if (items != null) fragment.setItems(items);
        if (prepareListener != null) fragment.setPrepareListener(prepareListener);
        fragment.setCancelable(CustomDialogType.YES_NO);

        return fragment;
    }


    /**
     * Fills in an empty other text and notCancelable false.
     */
    private static void setDialogInfo(CustomDialogFragment fragment, int dialogLayoutId,
                                      String title, String message, String okText,
                                      String yesText, String noText, int typeValue) {

        setDialogInfo(fragment, dialogLayoutId, title, message, okText, yesText, noText, "", typeValue, false);
    }

    /**
     * Always stores notCancelable as true, which hides the close button in onCreateDialog.
     */
    private static void setDialogInfo(CustomDialogFragment fragment, int dialogLayoutId,
                                      String title, String message, String okText,
                                      String yesText, String noText, String otherText, int typeValue) {
        setDialogInfo(fragment, dialogLayoutId, title, message, okText, yesText, noText, otherText, typeValue, true);
    }

    /**
     * Replaces any earlier arguments; setArguments must run before the fragment is added to a
     * manager.
     */
    private static void setDialogInfo(CustomDialogFragment fragment, int dialogLayoutId,
                                      String title, String message, String okText,
                                      String yesText, String noText, String otherText, int typeValue,
                                      boolean notCancelable) {

        Bundle args = new Bundle();

        args.putInt(BUNDLE_KEY_LAYOUT_ID, dialogLayoutId);
        args.putString(BUNDLE_KEY_TITLE, title);
        args.putString(BUNDLE_KEY_MESSAGE, message);
        args.putString(BUNDLE_KEY_OK, okText);
        args.putString(BUNDLE_KEY_YES, yesText);
        args.putString(BUNDLE_KEY_NO, noText);
        args.putString(BUNDLE_KEY_OTHER, otherText);
        args.putInt(BUNDLE_KEY_TYPE, typeValue);
        args.putBoolean(BUNDLE_KEY_NOT_CANCELABLE, notCancelable);

        fragment.setArguments(args);
    }

    private void setCancelable(CustomDialogType type) {
        setCancelable(type, false);
    }

    /**
     * Example: YES_NO, no action null, no cancel listener gives true. YES_NO with a no action
     * gives false. OK with a cancel listener but isNotCancelable true gives false.
     */
    private void setCancelable(CustomDialogType type, boolean isNotCancelable) {
        // Cancelable with a cancel listener, or as a yes/no dialog without a "no" action
        boolean isEnabled = (onCancelListener != null || (type == CustomDialogType.YES_NO && runnableNo == null)) && !isNotCancelable;

        if (isEnabled) {
            this.setCancelable(true);
        } else {
            this.setCancelable(false);
        }
    }

    private void setYesButtonClicked(Runnable run) {
        this.runnableYes = run;
    }

    private void setNoButtonClicked(Runnable run) {
        this.runnableNo = run;
    }

    /**
     * Overwrites all five callbacks from the listener, including any set earlier; a getter
     * returning null leaves that callback null.
     */
    private void setEventListener(CustomDialogListener listener) {
        eventListener = listener;
        if (eventListener != null) {
            this.runnableYes = eventListener.getOnYesClickListener();
            this.runnableNo = eventListener.getOnNoClickListener();
            this.runnableOther = eventListener.getOnOtherClickListener();
            this.onCancelListener = eventListener.getOnCancelListener();
            this.onItemSelectListener = eventListener.getOnItemClickListener();
        }
    }

    private void setAddView(View view) {
        this.addView = view;
    }

    private void setPrepareListener(OnPrepareDialogListener listener) {
        this.prepareListener = listener;
    }

    private void setItems(String[] items) {
        this.items = items;
    }

    /**
     * Every view lookup may return null, so a layout without a given id simply skips that part;
     * the layout therefore decides which features appear.
     */
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        final int dialogLayoutId = getArguments().getInt(BUNDLE_KEY_LAYOUT_ID);

        final String title = getArguments().getString(BUNDLE_KEY_TITLE);
        final String message = getArguments().getString(BUNDLE_KEY_MESSAGE);
        final String okText = getArguments().getString(BUNDLE_KEY_OK);
        final String yesText = getArguments().getString(BUNDLE_KEY_YES);
        final String noText = getArguments().getString(BUNDLE_KEY_NO);
        final String otherText = getArguments().getString(BUNDLE_KEY_OTHER);
        // An out-of-range stored number would throw here; factories only store ordinals of
        // existing constants.
        final CustomDialogType type = CustomDialogType.values()[getArguments().getInt(BUNDLE_KEY_TYPE)];

        // Only hides the close button; actual cancelability was fixed by setCancelable in the
        // factory.
        boolean notCancelable = getArguments().getBoolean(BUNDLE_KEY_NOT_CANCELABLE);

        final Dialog dialog = new Dialog(getActivity());

        // Window features must be requested before setContentView, so these two calls have to stay
        // above it.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialog.setContentView(dialogLayoutId);
        // Removes the default window background so only the layout's own drawing shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View titleTextView = dialog.findViewById(RFileManager.get().getID("R.id.dialog_title"));
        if (titleTextView != null) {
            TextView titleText = (TextView) titleTextView;

            // An empty title hides the title view, and later also hides the close button.
            if (title.isEmpty()) {
                titleText.setVisibility(View.GONE);
            } else {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(title);
            }

        }

        TextView messageTextView = (TextView) dialog.findViewById(RFileManager.get().getID("R.id.dialog_message"));
        if (messageTextView != null) {
            if (message.isEmpty()) {
                messageTextView.setVisibility(View.GONE);
            } else {
                messageTextView.setVisibility(View.VISIBLE);
                messageTextView.setText(message);
            }
        }

        // A View can have only one parent, so it is detached from any earlier container first;
        // otherwise addView throws when the same view is reused.
        LinearLayout viewLayout = (LinearLayout) dialog.findViewById(RFileManager.get().getID("R.id.dialog_view"));
        if (viewLayout != null) {
            if (addView != null) {
                ViewGroup parent = (ViewGroup) addView.getParent();
                if (parent != null) parent.removeView(addView);
                viewLayout.addView(addView);
            }
        }

        // The list is only filled when both the list view and items exist; rows use the
        // custom_singlechoice layout with text in choice_text_label.
        ListView dialogListView = (ListView) dialog.findViewById(RFileManager.get().getID("R.id.dialog_list"));
        if (dialogListView != null && items != null) {
            ArrayAdapter<CharSequence> adapter =
                    new ArrayAdapter<CharSequence>(DeathLand.getContext(),
                    RFileManager.get().getID("R.layout.custom_singlechoice"),
                    RFileManager.get().getID("R.id.choice_text_label"), items);
            // Captures the listener at build time for the anonymous click handler.
            final DialogInterface.OnClickListener onClickListener = onItemSelectListener;
            dialogListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            dialogListView.setAdapter(adapter);
            // Pre-checks the first row, so some choice is always marked even before a tap.
            dialogListView.setItemChecked(0, true);

            if (onClickListener != null) {
                dialogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // No DialogInterface is passed, only the row position, which indexes into
                        // items.
                        onClickListener.onClick(null, position);
                    }
                });
            }
        }



        // OK dialogs wire only positive_button, and run the yes action as the OK action.
        if (type == CustomDialogType.OK) {
            View okButtonBase = dialog.findViewById(RFileManager.get().getID("R.id.positive_button"));
            if (okButtonBase != null) {
                Button okButton = (Button) okButtonBase;
                okButton.setText(okText);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The action runs before dismiss, so it executes while the fragment is
                        // still attached.
                        if (runnableYes != null) {
                            runnableYes.run();
                        }

                        CustomDialogFragment.this.dismiss();
                    }
                });
            }
        } else if (type == CustomDialogType.YES_NO || type == CustomDialogType.YES_NO_ONLY){
            // Makes a long message scroll inside its TextView instead of stretching the dialog.
            if (messageTextView != null && !message.isEmpty()) {
                messageTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
            }
            // Blocks back-press and outside-touch cancelling on the Dialog itself for this type.
            if (type == CustomDialogType.YES_NO_ONLY) {
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }
            View yesButtonBase = dialog.findViewById(RFileManager.get().getID("R.id.yes_button"));
            View noButtonBase = dialog.findViewById(RFileManager.get().getID("R.id.no_button"));
            // Both buttons must exist; if either is missing, neither gets a text or a handler.
            if (yesButtonBase != null && noButtonBase != null) {
                Button yesButton = (Button) yesButtonBase;
                Button noButton = (Button) noButtonBase;
                yesButton.setText(yesText);
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (runnableYes != null)
                            runnableYes.run();

                        CustomDialogFragment.this.dismiss();
                    }
                });
                noButton.setText(noText);
                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (runnableNo != null)
                            runnableNo.run();

                        CustomDialogFragment.this.dismiss();
                    }
                });
            }
        } else if (type == CustomDialogType.YES_NO_OTHER) {
            View yesButtonBase = dialog.findViewById(RFileManager.get().getID("R.id.yes_button"));
            View noButtonBase = dialog.findViewById(RFileManager.get().getID("R.id.no_button"));
            View otherButtonBase = dialog.findViewById(RFileManager.get().getID("R.id.other_button"));
            if (yesButtonBase != null && noButtonBase != null && otherButtonBase != null) {
                Button yesButton = (Button) yesButtonBase;
                Button noButton = (Button) noButtonBase;
                Button otherButton = (Button) otherButtonBase;
                yesButton.setText(yesText);
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (runnableYes != null) {
                            runnableYes.run();
                        }
                        CustomDialogFragment.this.dismiss();
                    }
                });
                noButton.setText(noText);
                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (runnableNo != null) {
                            runnableNo.run();
                        }
                        CustomDialogFragment.this.dismiss();
                    }
                });
                otherButton.setText(otherText);
                otherButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (runnableOther != null) {
                            runnableOther.run();
                        }
                        CustomDialogFragment.this.dismiss();
                    }
                });
            }
        } else if (type == CustomDialogType.ACCOUNT_SELECT) {
            View yesButtonBase = dialog.findViewById(RFileManager.get().getID("R.id.yes_button"));
            View noButtonBase = dialog.findViewById(RFileManager.get().getID("R.id.no_button"));
            View otherButtonBase = dialog.findViewById(RFileManager.get().getID("R.id.other_button"));
            if (yesButtonBase != null && noButtonBase != null && otherButtonBase != null) {
                SignInButton yesButton = (SignInButton) yesButtonBase;
                Button noButton = (Button) noButtonBase;
                Button otherButton = (Button) otherButtonBase;
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (runnableYes != null) {
                            runnableYes.run();
                        }
                        CustomDialogFragment.this.dismiss();
                    }
                });
                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (runnableNo != null) {
                            runnableNo.run();
                        }
                        CustomDialogFragment.this.dismiss();
                    }
                });
                otherButton.setText(otherText);
                otherButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (runnableOther != null) {
                            runnableOther.run();
                        }
                        CustomDialogFragment.this.dismiss();
                    }
                });
            }
        }

        // The close button is hidden when the title is empty, when notCancelable is stored, or for
        // YES_NO_ONLY, so these dialogs can only be closed by their buttons.
        View closeButtonBase = dialog.findViewById(RFileManager.get().getID("R.id.close_button"));

        if (closeButtonBase != null) {
            if (title.isEmpty() || notCancelable || type == CustomDialogType.YES_NO_ONLY) {
                closeButtonBase.setVisibility(View.GONE);
            } else {
                closeButtonBase.setVisibility(View.VISIBLE);
                closeButtonBase.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // OK dialogs treat close as a cancel and call the cancel listener
                        // directly. Other types treat close as a no. dismiss does not trigger
                        // onCancel, so the listener is called only once here.
                        if (type == CustomDialogType.OK) {
                            if (onCancelListener != null) {
                                onCancelListener.onCancel(dialog);
                            }
                        } else {
                            if (runnableNo != null)
                                runnableNo.run();
                        }

                        CustomDialogFragment.this.dismiss();
                    }
                });
            }
        }

        // Runs last so the hook sees the fully wired dialog; the id argument is always 0.
        if (prepareListener != null) {
            prepareListener.onPrepareDialog(0, dialog);
        }

        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        super.onStart();
        if (dialog != null) {
            dialog.getWindow().getDecorView().setSystemUiVisibility(DeathLand.getContext().getWindow().getDecorView().getSystemUiVisibility());
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

    }

    @Override
    public void show(FragmentManager manager, String tag) {

        FragmentTransaction fragmentTransaction = manager.beginTransaction();

        fragmentTransaction.add(this, tag);
        fragmentTransaction.commitAllowingStateLoss();
    }

}
