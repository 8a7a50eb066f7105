package com.alvino.hpl.ui;

// Marker type that selects a package-private constructor; carries no state.
class ListHolder
{
}
