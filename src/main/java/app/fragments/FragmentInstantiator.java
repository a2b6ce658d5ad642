package app.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;

/**
 * Creates the fragment ContainerFragmentsActivity is given by class name.
 */
public class FragmentInstantiator {

    public static Fragment create(String className) {
        return new FragmentFactory().instantiate(FragmentInstantiator.class.getClassLoader(), className);
    }
}
