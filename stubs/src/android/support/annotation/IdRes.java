// Stand-in for the support library's @IdRes annotation: marks an int that is a view id resource.
package android.support.annotation;

public @interface IdRes {
}
