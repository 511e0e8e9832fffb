package app.mivenia

/**
 * Opt-in marker for annotation classes; use without opting in is an error.
 */

@RequiresOptIn(level = RequiresOptIn.Level.ERROR)
@Retention(AnnotationRetention.BINARY)
@Target(
    AnnotationTarget.ANNOTATION_CLASS
)
/**
 * Binary retention keeps it in class files, unseen by reflection.
 */
@MustBeDocumented
@SinceKotlin("1.3")
public annotation class MiveNiaApi
