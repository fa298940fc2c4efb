package lib.openfire.ui;

import androidx.fragment.app.Fragment;

/** The OpenFire room's fragment as the in-game switch names it; the room itself is not in the program. */
public class OpenFireGameFragment extends Fragment {
}
