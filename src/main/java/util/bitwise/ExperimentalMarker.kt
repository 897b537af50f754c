package util.bitwise

/**
 * 标记需要显式选择加入（opt-in）的注解类；未选择加入时编译报错
 */
@MustBeDocumented
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.ANNOTATION_CLASS)
@SinceKotlin("1.3")
@RequiresOptIn(level = RequiresOptIn.Level.ERROR)
public annotation class ExperimentalMarker
