#!/usr/bin/env bash
# Android resources without the Android Gradle plugin: puts each AAR's classes on the class path
# (target/classes for javac and the tests, target/aar-classes for kotlinc),
# links src/main/res with the AARs' res by Debian's aapt2 against framework-res.apk, writes R.java
# for the app and every AAR package into the build sources and target/resources.ap_ for Robolectric.
set -euo pipefail
base=$1 target=$2
aars=$target/aars flat=$target/flat src=$target/build-src classes=$target/aar-classes
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$flat" "$classes" "$aars" "$target/classes"
for f in "$target"/aar-files/*.aar; do
  d=$aars/$(basename "$f" .aar)
  [ -d "$d" ] || unzip -qo "$f" -d "$d"
done
pkgs=() libs=()
for d in "$aars"/*/; do
  name=$(basename "$d")
  if [ ! -f "$classes/.aar-$name" ]; then
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      for out in "$classes" "$target/classes"; do
        [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/MANIFEST.MF' -d "$out"
      done
    done
    touch "$classes/.aar-$name"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    if [ ! -f "$flat/$name.zip" ]; then
      # framework-res is API 29: it has no android:lStar
      { grep -rl 'android:lStar' "$d/res" --include='*.xml' || true; } | xargs -r sed -i '/android:lStar/d'
      aapt2 compile --dir "$d/res" -o "$flat/$name.zip"
    fi
    libs+=(-R "$flat/$name.zip")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# Drop the classes that earlier builds made of the project's sources (the AARs' stay), so that a
# class that left the build set is not found on the class path.
for d in "$base"/src/main/java/* "$base"/src/main/java/com/vallavo "$base"/stubs/sdk/* \
         "$base"/stubs/sdk/com/reactiveandroid "$base"/stubs/sdk/com/onesignal "$base"/stubs/sdk/com/facebook \
         "$base"/stubs/sdk/com/google/android/gms/ads "$base"/stubs/sdk/com/google/firebase; do
  rel=${d#"$base"/src/main/java/}; rel=${rel#"$base"/stubs/sdk/}
  case "$rel" in androidx|com) continue ;; esac
  rm -rf "${target:?}/classes/$rel"
done
rm -f "$flat/app.zip"
aapt2 compile --dir "$base/src/main/res" -o "$flat/app.zip"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt2 link -I "$fw" --manifest "$base/src/main/AndroidManifest.xml" --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" "${libs[@]}" -R "$flat/app.zip" \
  --stable-ids "$base/src/main/stable-ids.txt" "${assets[@]}" --java "$src" -o "$target/resources.ap_"
# androidx.core reads ColorStateListItem_android_lStar: give it the value of ColorStateListItem_lStar
find "$src" -name R.java -exec sed -i -E \
  's/^( *)public static final int ColorStateListItem_lStar=([0-9a-fx]+);/&\n\1public static final int ColorStateListItem_android_lStar=\2;/' {} +
