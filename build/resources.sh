#!/usr/bin/env bash
# Puts the AARs' classes on the class path and links the app's resources with theirs (aapt makes R).
# Run by Maven in generate-sources with the build directory as its argument.
set -eu
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
rm -rf "$target/aar" && mkdir -p "$target/aar" "$target/classes" "$target/test-aar-classes" "$target/generated-sources/r"
res=(); pkgs=()
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  unzip -q -o "$aar" -d "$dir"
  # androidx.test is Robolectric's, for the tests alone
  case $name in androidx.test.*) classes="$target/test-aar-classes" ;; *) classes="$target/classes" ;; esac
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
  done
  [ "$classes" = "$target/classes" ] || continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
rm -rf "$target/classes/META-INF" "$target/test-aar-classes/META-INF"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" --extra-packages "$extra"
