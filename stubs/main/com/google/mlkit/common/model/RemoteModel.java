/*
 * Stand-in for ML Kit's common model API (the digital ink recognition that uses it is served by
 * no registry here): the members StrokeManager calls.
 */
package com.google.mlkit.common.model;

public abstract class RemoteModel {
}
