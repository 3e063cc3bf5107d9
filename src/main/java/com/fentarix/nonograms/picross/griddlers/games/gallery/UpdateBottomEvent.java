package com.fentarix.nonograms.picross.griddlers.games.gallery;

// Posted when the gallery list has been scrolled down to its end.
public class UpdateBottomEvent {
}
