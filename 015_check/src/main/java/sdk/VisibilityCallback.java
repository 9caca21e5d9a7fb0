package sdk;

import com.cyvizo.pet.util.AlertDialogHelper;

/**
 * A dialog answer that decides whether a view stays shown: 0 is the confirm button.
 */
public interface VisibilityCallback extends AlertDialogHelper.CallBack {
}
