/*
 * Loads a model icon from its file path as a Swing icon, ignoring the project.
 */
package com.jetbrains.rd.ui.icons

import com.intellij.openapi.project.Project
import com.jetbrains.ide.model.uiautomation.BeIcon
import javax.swing.Icon
import javax.swing.ImageIcon

@Suppress("UNUSED_PARAMETER")
fun BeIcon.toIdeaIcon(project: Project): Icon = ImageIcon(path)
