package app.text.value

/**
 * Value classes the tag predicates test for; they carry no members of their own here.
 */
interface ValueDescriptor

interface ValueFormat

interface ValueQualifier
