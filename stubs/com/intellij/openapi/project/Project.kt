// Stand-in for the IDE platform's project: the host hands one to every view.
package com.intellij.openapi.project

class Project
