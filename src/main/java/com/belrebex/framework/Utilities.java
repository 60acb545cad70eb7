package com.belrebex.framework;

/**
 * Shared helpers of the framework: ids, variant values for settings, and file operations.
 */
public final class Utilities {
	// TODO: members are added by their areas (generateId, VariantData, INTEGER_PATTERN, Files, etagFile, ...)
}
