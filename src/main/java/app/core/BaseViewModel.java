/*
 * A ViewModel whose subclasses add their coroutine jobs to a shared mutable list that others can
 * read and cancel.
 */
package app.core;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.Job;

/** A view model that keeps the coroutine jobs it starts, so its owner can cancel them. */
public abstract class BaseViewModel extends ViewModel {
    public final List<Job> jobs = new ArrayList<>();
}
